/*
 * Turns a statement whose second, third and fourth words are a user name, a password and a command
 * line into a length-prefixed record that carries a numeric code from 1 to 18. transformStatement
 * splits the statement with sliceString and chooses the code from the command word's prefix. It
 * then reshapes the remaining tokens for that command and rejoins them with generateString before
 * adding the length and the code. sliceString splits on whitespace but keeps double-quoted runs
 * together as single tokens without their outer quotes, while generateString joins tokens with
 * single spaces. All methods are static and share no state; each call works on lists it builds
 * itself.
 */
package com.ibm.spw.webservices.endpoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * This class rearranges elements in statements. Individual whitespace-delimited
 * tokens are used as dynamic structures that allow rearrangements in the
 * ordering of tokens.
 */
public class StatementRestructure {

  /**
   * This method rearranges elements in a call to EXECAS(). The result is a
   * five-digit zero-padded length, a two-digit command code, then the user
   * name, password and command arguments separated by single spaces.
   */
  public static String transformStatement(String orgStatement) {

    StringBuffer sbResult = new StringBuffer();
    int iCommand = 1;
    // The statement must give at least four tokens: the executable (dropped), the user, the
    // password and the command word or quoted command line. With fewer tokens, get(3) throws
    // IndexOutOfBoundsException. The user and password are read before the removals below and are
    // put back at the front at the end.
    ArrayList alOrgArgs = sliceString(orgStatement);
    String sUsername = (String) alOrgArgs.get(1);
    String sPassword = (String) alOrgArgs.get(2);
    String sCommand = (String) alOrgArgs.get(3);
    // After these three removals the command token sits at index 0, followed by any tokens that
    // came after it in the statement.
    alOrgArgs.remove(0);
    alOrgArgs.remove(0);
    alOrgArgs.remove(0);
    if (sCommand.startsWith("AccessCheck")) {
      iCommand = 3;
      // The command string is dropped, its escaped quotes are turned into real quotes, and it is
      // sliced again so its arguments become separate tokens. These tokens are placed first, so
      // the remove(0) below drops the executable name.
      alOrgArgs.remove(0);
      sCommand = sCommand.replaceAll("\\\\\"", "\"");
      alOrgArgs.addAll(0, sliceString(sCommand));
      alOrgArgs.remove(0);
      // Arguments are removed through the iterator and the quoted copies are appended afterwards.
      // Adding to the list while iterating would throw ConcurrentModificationException, and this
      // way their order is kept.
      ArrayList alTemp = new ArrayList();
      Iterator itArgs = alOrgArgs.iterator();
      while (itArgs.hasNext()) {
        String sArg = (String) itArgs.next();
        // Any remaining backslash-quote pairs are removed and the argument is wrapped in plain
        // quotes, so Backup Operators becomes "Backup Operators".
        sArg = new StringBuffer("\"").append(sArg.replaceAll("\\\\\"", ""))
            .append("\"").toString();
        alTemp.add(sArg);
        itArgs.remove();
      }
      alOrgArgs.addAll(alTemp);
    } else if (sCommand.startsWith("AddAccessAllowedAce")) {
      iCommand = 4;
      // Same steps as AccessCheck, with code 4 here and 5 below.
      alOrgArgs.remove(0);
      sCommand = sCommand.replaceAll("\\\\\"", "\"");
      alOrgArgs.addAll(0, sliceString(sCommand));
      alOrgArgs.remove(0);
      ArrayList alTemp = new ArrayList();
      Iterator itArgs = alOrgArgs.iterator();
      while (itArgs.hasNext()) {
        String sArg = (String) itArgs.next();
        sArg = new StringBuffer("\"").append(sArg.replaceAll("\\\\\"", ""))
            .append("\"").toString();
        alTemp.add(sArg);
        itArgs.remove();
      }
      alOrgArgs.addAll(alTemp);
    } else if (sCommand.startsWith("AddAccessDeniedAce")) {
      iCommand = 5;
      alOrgArgs.remove(0);
      sCommand = sCommand.replaceAll("\\\\\"", "\"");
      alOrgArgs.addAll(0, sliceString(sCommand));
      alOrgArgs.remove(0);
      ArrayList alTemp = new ArrayList();
      Iterator itArgs = alOrgArgs.iterator();
      while (itArgs.hasNext()) {
        String sArg = (String) itArgs.next();
        sArg = new StringBuffer("\"").append(sArg.replaceAll("\\\\\"", ""))
            .append("\"").toString();
        alTemp.add(sArg);
        itArgs.remove();
      }
      alOrgArgs.addAll(alTemp);
    } else if (sCommand.startsWith("AuthenticateUser")) {
      iCommand = 2;
      // For these simple commands only the command token is dropped, and the later tokens pass
      // through unquoted.
      alOrgArgs.remove(0);
    } else if (sCommand.startsWith("ClearAcl")) {
      iCommand = 6;
      sCommand = sCommand.replaceAll("\\\\\"", "\"");
      // If the command word is exactly ClearAcl.exe, its arguments are already separate tokens of
      // the statement. Otherwise the whole command line is sliced again. The executable is then
      // dropped, only the first argument is quoted, and any later arguments stay as they are.
      if (!sCommand.equals("ClearAcl.exe")) {
        alOrgArgs.clear();
        alOrgArgs.addAll(sliceString(sCommand));
      }
      alOrgArgs.remove(0);
      String sCommandArgTemp = (String) alOrgArgs.remove(0);
      sCommandArgTemp = new StringBuffer("\"").append(
          sCommandArgTemp.replaceAll("\\\\\"", "")).append("\"").toString();
      alOrgArgs.add(0, sCommandArgTemp);
    } else if (sCommand.startsWith("DumpAcl")) {
      iCommand = 7;
      sCommand = sCommand.replaceAll("\\\\\"", "\"");
      if (!sCommand.equals("DumpAcl.exe")) {
        alOrgArgs.clear();
        alOrgArgs.addAll(sliceString(sCommand));
      }
      alOrgArgs.remove(0);
      String sCommandArgTemp = (String) alOrgArgs.remove(0);
      sCommandArgTemp = new StringBuffer("\"").append(
          sCommandArgTemp.replaceAll("\\\\\"", "")).append("\"").toString();
      alOrgArgs.add(0, sCommandArgTemp);
    } else if (sCommand.startsWith("GetDrive")) {
      iCommand = 8;
      alOrgArgs.remove(0);
    } else if (sCommand.startsWith("GetOwner")) {
      iCommand = 9;
      alOrgArgs.remove(0);
    } else if (sCommand.startsWith("ListUsers")) {
      iCommand = 10;
      alOrgArgs.remove(0);
    } else if (sCommand.startsWith("ListUserGroups")) {
      iCommand = 11;
      alOrgArgs.remove(0);
    } else if (sCommand.startsWith("ListGroups")) {
      iCommand = 12;
      alOrgArgs.remove(0);
    } else if (sCommand.startsWith("net")) {
      // Unlike the other branches, this one does no backslash-quote replacement before slicing
      // again.
      if (!sCommand.equals("net")) {
        alOrgArgs.clear();
        alOrgArgs.addAll(sliceString(sCommand));
      }
      // A localgroup subcommand selects 12, with or without a group name. Otherwise three tokens
      // means net users and one name, which selects 11, and anything else selects 10, the same codes
      // used by ListGroups, ListUserGroups and ListUsers.
      if (alOrgArgs.get(1).toString().startsWith("localgroup")) {
        iCommand = 12;
      } else if (alOrgArgs.size() == 3) {
        iCommand = 11;
      } else {
        iCommand = 10;
      }
      // Drops net and its subcommand word, leaving only the names that follow, if any.
      alOrgArgs.remove(0);
      alOrgArgs.remove(0);
    } else if (sCommand.startsWith("dir")) {
      iCommand = 13;
      sCommand = sCommand.replaceAll("\\\\\"", "\"");
      if (!sCommand.equals("dir")) {
        alOrgArgs.clear();
        alOrgArgs.addAll(sliceString(sCommand));
      }
      // The first two tokens are dropped, so the third becomes the quoted path; the list needs at
      // least three tokens here.
      alOrgArgs.remove(0);
      alOrgArgs.remove(0);
      String sDir = (String) alOrgArgs.remove(0);
      sDir = new StringBuffer("\"").append(sDir.replaceAll("\\\\\"", ""))
          .append("\"").toString();
      alOrgArgs.add(0, sDir);
    } else if (sCommand.startsWith("terminate")) {
      iCommand = 14;
      alOrgArgs.remove(0);
    } else if (sCommand.startsWith("del")) {
      iCommand = 15;
      sCommand = sCommand.replaceAll("\\\\\"", "\"");
      if (!sCommand.equals("del")) {
        alOrgArgs.clear();
        alOrgArgs.addAll(sliceString(sCommand));
      }
      alOrgArgs.remove(0);
      String sCommandArgTemp = (String) alOrgArgs.remove(0);
      sCommandArgTemp = new StringBuffer("\"").append(
          sCommandArgTemp.replaceAll("\\\\\"", "")).append("\"").toString();
      alOrgArgs.add(0, sCommandArgTemp);
    } else if (sCommand.startsWith("rmdir")) {
      iCommand = 16;
      sCommand = sCommand.replaceAll("\\\\\"", "\"");
      if (!sCommand.equals("rmdir")) {
        alOrgArgs.clear();
        alOrgArgs.addAll(sliceString(sCommand));
      }
      alOrgArgs.remove(0);
      String sCommandArgTemp = (String) alOrgArgs.remove(0);
      sCommandArgTemp = new StringBuffer("\"").append(
          sCommandArgTemp.replaceAll("\\\\\"", "")).append("\"").toString();
      alOrgArgs.add(0, sCommandArgTemp);
    } else if (sCommand.startsWith("copy")) {
      iCommand = 17;
      sCommand = sCommand.replaceAll("\\\\\"", "\"");
      if (!sCommand.equals("copy")) {
        alOrgArgs.clear();
        alOrgArgs.addAll(sliceString(sCommand));
      }
      // As with dir, the first two tokens are dropped and only the third is quoted; any tokens
      // after it pass through unchanged.
      alOrgArgs.remove(0);
      alOrgArgs.remove(0);
      String sCommandArgTemp = (String) alOrgArgs.remove(0);
      sCommandArgTemp = new StringBuffer("\"").append(
          sCommandArgTemp.replaceAll("\\\\\"", "")).append("\"").toString();
      alOrgArgs.add(0, sCommandArgTemp);
    } else if (sCommand.startsWith("mkdir")) {
      iCommand = 18;
      sCommand = sCommand.replaceAll("\\\\\"", "\"");
      if (!sCommand.equals("mkdir")) {
        alOrgArgs.clear();
        alOrgArgs.addAll(sliceString(sCommand));
      }
      alOrgArgs.remove(0);
      String sCommandArgTemp = (String) alOrgArgs.remove(0);
      sCommandArgTemp = new StringBuffer("\"").append(
          sCommandArgTemp.replaceAll("\\\\\"", "")).append("\"").toString();
      alOrgArgs.add(0, sCommandArgTemp);
    } else {
      // An unmatched command keeps every token, including the command line itself, as an argument.
      iCommand = 1;
    }

    // Inserting the password and then the user at index 0 leaves the user first and the password
    // second.
    alOrgArgs.add(0, sPassword);
    alOrgArgs.add(0, sUsername);
    String sArgs = generateString(alOrgArgs);

    // the length prefix counts the two-digit command code as well
    int iLength = 2 + sArgs.length();
    String sLength = new StringBuffer().append(iLength).toString();
    // Pads on the left to five digits. For example, "u p x" has 5 characters, giving 7 and then
    // "00007". A length above 99999 keeps all its digits, so the code field moves right.
    while (sLength.length() < 5) {
      sLength = new StringBuffer("0").append(sLength).toString();
    }
    sbResult.append(sLength);
    // Codes below 10 get a leading zero, so the code field is two characters for every value from
    // 1 to 18.
    if (iCommand < 10) {
      sbResult.append(new StringBuffer("0").append(iCommand).toString());
    } else {
      sbResult.append(iCommand);
    }
    sbResult.append(sArgs);

    return sbResult.toString();
  }

  /**
   * each output string is equivalent to a word as delimited by whitespace.
   * Whitespace inside double quotes is not used as a delimiter.
   */
  public static ArrayList sliceString(String sSlicable) {
    // Uses the default StringTokenizer delimiters (space, tab, newline, carriage return, form
    // feed), so runs of delimiters yield no empty tokens.
    StringTokenizer st = new StringTokenizer(sSlicable);
    ArrayList alResult = new ArrayList();
    ArrayList alFinal = new ArrayList();
    while (st.hasMoreTokens()) {
      alResult.add(st.nextToken());
    }
    // bInQuote records whether a quoted group is open; alQuoted gathers that group's words until a
    // closing quote is found.
    boolean bInQuote = false;
    ArrayList alQuoted = new ArrayList();
    Iterator itStrings = alResult.iterator();
    while (itStrings.hasNext()) {
      String sCurrent = (String) itStrings.next();
      if (!bInQuote) {
        // A token quoted at both ends, such as "testuser", is added as testuser.
        if (sCurrent.startsWith("\"") && sCurrent.endsWith("\"")) {
          sCurrent = sCurrent.substring(1, sCurrent.length() - 1);
          alFinal.add(sCurrent);
        } else if (sCurrent.startsWith("\"")) {
          bInQuote = true;
          alQuoted.clear();
          alQuoted.add(sCurrent);
        } else {
          alFinal.add(sCurrent);
        }
      } else if (bInQuote) {
        // Only a quote not preceded by a backslash closes the group. In main's sample,
        // \"c:\WINDOWS\Temp\QSY1FT0.txt\" ends with backslash-quote, so it stays inside the open
        // AccessCheck.exe group.
        if (sCurrent.endsWith("\"") && !sCurrent.endsWith("\\\"")) {
          bInQuote = false;
          alQuoted.add(sCurrent);
          // Rejoining with single spaces turns any run of whitespace inside the quotes into one
          // space, and the substring cuts the opening and closing quote.
          sCurrent = generateString(alQuoted);
          sCurrent = sCurrent.substring(1, sCurrent.length() - 1);
          alFinal.add(sCurrent);
          alQuoted.clear();
        } else {
          alQuoted.add(sCurrent);
        }
      }
    }
    // A group still open at the end is joined as well and its first and last characters are cut,
    // so it still yields one token.
    if (alQuoted.size() > 0) {
      String sCurrent = generateString(alQuoted);
      sCurrent = sCurrent.substring(1, sCurrent.length() - 1);
      alFinal.add(sCurrent);
    }
    return alFinal;
  }

  /**
   * Takes all strings in input, separates them with a single whitespace.
   */
  public static String generateString(ArrayList alStrings) {
    StringBuffer sb = new StringBuffer();
    Iterator itStrings = alStrings.iterator();
    // An empty list gives an empty string.
    if (!itStrings.hasNext()) {
      return "";
    }
    // The first element is appended without a space, so only the gaps between elements get one.
    sb.append((String) itStrings.next());
    while (itStrings.hasNext()) {
      sb.append(new StringBuffer(" ").append((String) itStrings.next())
          .toString());
    }
    return sb.toString();
  }

  public static void main(String args[]) {
    // The command argument holds escaped quotes, so it takes the AccessCheck path. The printed
    // result is 0006803testuser password "c:\WINDOWS\Temp\QSY1FT0.txt" "Backup Operators". The
    // joined arguments are 66 characters, plus 2 for the code gives 68, and AccessCheck gives code
    // 03.
    String sTest = "execas.exe \"testuser\" \"password\" \"AccessCheck.exe \\\"c:\\WINDOWS\\Temp\\QSY1FT0.txt\\\" \\\"Backup Operators\\\"\"";
    String sResult = transformStatement(sTest);
    System.out.println(sResult);
    int unused = 0;
  }

}
