/*
 * Wraps each Windows command as its caller sends it, execas.exe followed by the quoted user,
 * password and command, and checks the output of StatementRestructure.transformStatement against a
 * fixed expected string for each command form.
 */
package com.ibm.spw.webservices.endpoint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The encoding, for Windows' execas.exe helper, of each command form the Windows classes send.
 */
public class StatementRestructureTest
{
	@Test
	public void eachWindowsCommandIsEncodedAsLengthCodeUserPasswordAndItsArguments()
	{
		// Each pair is a command as a Windows class builds it and the exact string
		// transformStatement must give for user admin and password pw; the net commands keep their
		// escaped quotes in the output, while the path arguments of the other commands come out
		// with plain quotes.
		String[][] saCases = {
			{"net users", "0001010admin pw"},
			{"net users \"bob\"", "0001811admin pw \\\"bob\\\""},
			{"net localgroup", "0001012admin pw"},
			{"net localgroup \"Backup Operators\"", "0003112admin pw \\\"Backup Operators\\\""},
			{"GetDrive.exe", "0001008admin pw"},
			{"dir /a \"C:\\My Data\"", "0002313admin pw \"C:\\My Data\""},
			{"DumpAcl.exe \"C:\\data\"", "0002007admin pw \"C:\\data\""},
			{"ClearAcl.exe \"C:\\data\"", "0002006admin pw \"C:\\data\""},
			{"AddAccessAllowedAce.exe \"C:\\data\" \"bob\" \"0\" \"101\"", "0003604admin pw \"C:\\data\" \"bob\" \"0\" \"101\""},
			{"AddAccessDeniedAce.exe \"C:\\data\" \"Users\" \"0\" \"1\"", "0003605admin pw \"C:\\data\" \"Users\" \"0\" \"1\""},
			{"AccessCheck.exe \"C:\\data\" \"Backup Operators\"", "0003903admin pw \"C:\\data\" \"Backup Operators\""},
			{"copy NUL \"C:\\WINDOWS\\Temp\\QSY1FT0.txt\"", "0004017admin pw \"C:\\WINDOWS\\Temp\\QSY1FT0.txt\""},
			{"mkdir \"C:\\WINDOWS\\Temp\\QSY1DT0\"", "0003618admin pw \"C:\\WINDOWS\\Temp\\QSY1DT0\""},
			{"del \"C:\\WINDOWS\\Temp\\QSY1FT0.txt\"", "0004015admin pw \"C:\\WINDOWS\\Temp\\QSY1FT0.txt\""},
			{"rmdir \"C:\\WINDOWS\\Temp\\QSY1DT0\"", "0003616admin pw \"C:\\WINDOWS\\Temp\\QSY1DT0\""}};
		for (int i = 0; i < saCases.length; i++)
		{
			// the form WindowsSystemWS.runCommand sends
			String sCall = "execas.exe \"admin\" \"pw\" \"" + saCases[i][0].replaceAll("\\\"", "\\\\\"") + "\"";
			// The command is the assertion message, so a failure names its case.
			assertEquals(saCases[i][1], StatementRestructure.transformStatement(sCall), saCases[i][0]);
		}
	}
}
