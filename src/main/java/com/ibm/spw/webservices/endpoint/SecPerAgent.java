package com.ibm.spw.webservices.endpoint;

import com.ibm.spw.utils.StreamReaderThread;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMXMLBuilderFactory;

/**
 * The agent of a managed AIX or Windows host: an HTTP service at /axis2/services/SecPerAgent that
 * answers the echo and hands each command to the host's helper. An AIX command ("execas user password
 * command") is split into its words as the shell splits it, and the helper runs with them in the
 * agent's working folder, so it checks the password before it runs the command; a Windows command
 * ("execas.exe ...") is encoded by StatementRestructure and written to the running execas.exe, which
 * ends the output of each command with a line holding only END_OF_OUTPUT. The reply holds the output
 * lines, a failure as a first line starting with FAILURE.
 * System properties of main: secperagent.port (2011), secperagent.dir (the working folder,
 * target/secperagent) and secperagent.path (the folder of execas and execas.exe, else they are
 * looked for on the PATH).
 */
public class SecPerAgent implements HttpHandler
{
	public static final String SERVICE_PATH = "/axis2/services/SecPerAgent";
	public static final String END_OF_OUTPUT = "\u0004";
	
	protected HttpServer server;
	protected File fDirectory;
	protected String sHelperPath;
	protected Process procWindows = null;
	protected Writer wWindows = null;
	protected StreamReaderThread srtWindows = null;
	
	public SecPerAgent(InetSocketAddress address, File directory, String helperPath) throws IOException
	{
		fDirectory = directory;
		fDirectory.mkdirs();
		sHelperPath = (helperPath == null) ? null : new File(helperPath).getAbsolutePath();
		server = HttpServer.create(address, 0);
		server.createContext(SERVICE_PATH, this);
	}
	
	public static void main(String[] args) throws IOException
	{
		new SecPerAgent(new InetSocketAddress(Integer.getInteger("secperagent.port", 2011).intValue()),
				new File(System.getProperty("secperagent.dir", "target/secperagent")),
				System.getProperty("secperagent.path")).start();
	}
	
	public void start()
	{
		server.start();
	}
	
	public synchronized void stop()
	{
		server.stop(0);
		if (procWindows != null)
		{
			procWindows.destroy();
			srtWindows.setShouldStop();
			procWindows = null;
		}
	}
	
	/**
	 * Answers &lt;echo&gt;text&lt;/echo&gt; with &lt;echoResponse&gt;text&lt;/echoResponse&gt; and
	 * &lt;callCommand&gt;command&lt;/callCommand&gt; with
	 * &lt;callCommandResponse&gt;&lt;Result&gt;&lt;Line&gt;...&lt;/Line&gt;&lt;/Result&gt;&lt;/callCommandResponse&gt;.
	 */
	public void handle(HttpExchange exchange) throws IOException
	{
		int iStatus = 200;
		String sReply;
		try
		{
			OMFactory factory = OMAbstractFactory.getOMFactory();
			OMElement elRequest = OMXMLBuilderFactory.createOMBuilder(exchange.getRequestBody()).getDocumentElement();
			OMElement elReply = factory.createOMElement(elRequest.getLocalName() + "Response", null);
			if (elRequest.getLocalName().equals("echo"))
				elReply.setText(elRequest.getText());
			else
			{
				OMElement elResult = factory.createOMElement("Result", null, elReply);
				Iterator itLines = runCommand(elRequest.getText()).iterator();
				while (itLines.hasNext())
					factory.createOMElement("Line", null, elResult).setText((String)itLines.next());
			}
			sReply = elReply.toString();
		}
		catch (Exception e)
		{
			iStatus = 400;
			sReply = e.toString();
		}
		byte[] baReply = sReply.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(iStatus, baReply.length);
		OutputStream os = exchange.getResponseBody();
		os.write(baReply);
		os.close();
	}
	
	/**
	 * @return the output lines of the command, blank lines left out
	 */
	protected ArrayList runCommand(String command)
	{
		ArrayList alLines;
		try
		{
			if (command.startsWith("execas.exe "))
				alLines = runWindowsCommand(command);
			else if (command.startsWith("execas "))
				alLines = runAIXCommand(command);
			else
				throw new IOException("not an execas command");
		}
		catch (Exception e)
		{
			alLines = new ArrayList();
			alLines.add("FAILURE " + e);
		}
		alLines.removeAll(Collections.singleton(""));
		return alLines;
	}
	
	protected ArrayList runAIXCommand(String command) throws IOException, InterruptedException
	{
		ProcessBuilder pb = parseAIXCommand(command);
		pb.directory(fDirectory).redirectErrorStream(pb.redirectOutput() == ProcessBuilder.Redirect.PIPE);
		Process proc = pb.start();
		proc.getOutputStream().close();
		StreamReaderThread srt = new StreamReaderThread(pb.redirectErrorStream() ? proc.getInputStream() : proc.getErrorStream());
		srt.start();
		int iExit = proc.waitFor();
		srt.setShouldStop();
		ArrayList alLines = srt.getStringsAndClear();
		if (iExit != 0)
			alLines.add(0, "FAILURE exit code " + iExit);
		return alLines;
	}
	
	/**
	 * Splits the command line into words as the shell does with '...', "..." and \, the first word
	 * naming the helper; "&lt; file" and "&gt; file" become its input and output, a file of the
	 * working folder.
	 */
	protected ProcessBuilder parseAIXCommand(String command) throws IOException
	{
		ArrayList alWords = new ArrayList();
		File[] faRedirects = new File[2];
		int iRedirect = -1;
		StringBuffer sbWord = null;
		char cQuote = 0;
		for (int i = 0; i <= command.length(); i++)
		{
			char c = (i < command.length()) ? command.charAt(i) : ' ';
			if (cQuote == 0 && (Character.isWhitespace(c) || c == '<' || c == '>'))
			{
				if (sbWord != null && iRedirect >= 0)
				{
					if (!new File(sbWord.toString()).getName().equals(sbWord.toString()))
						throw new IOException("not a file of the working folder: " + sbWord);
					faRedirects[iRedirect] = new File(fDirectory, sbWord.toString());
				}
				else if (sbWord != null)
					alWords.add(sbWord.toString());
				if (sbWord != null || c == '<' || c == '>')
					iRedirect = (c == '<') ? 0 : (c == '>') ? 1 : -1;
				sbWord = null;
				continue;
			}
			if (sbWord == null)
				sbWord = new StringBuffer();
			if (c == '\\' && cQuote != '\'' && i + 1 < command.length() && (cQuote == 0 || "\"\\$`".indexOf(command.charAt(i + 1)) >= 0))
				sbWord.append(command.charAt(++i));
			else if ((cQuote == 0 && (c == '\'' || c == '"')) || c == cQuote)
				cQuote = (cQuote == 0) ? c : 0;
			else
				sbWord.append(c);
		}
		alWords.set(0, (sHelperPath == null) ? "execas" : new File(sHelperPath, "execas").getPath());
		ProcessBuilder pb = new ProcessBuilder(alWords);
		if (faRedirects[0] != null)
			pb.redirectInput(faRedirects[0]);
		if (faRedirects[1] != null)
			pb.redirectOutput(faRedirects[1]);
		return pb;
	}
	
	protected synchronized ArrayList runWindowsCommand(String command) throws IOException, InterruptedException
	{
		if (procWindows == null)
		{
			String sHelper = (sHelperPath == null) ? "execas.exe" : new File(sHelperPath, "execas.exe").getPath();
			procWindows = new ProcessBuilder(new String[] {sHelper}).directory(fDirectory).redirectErrorStream(true).start();
			wWindows = new OutputStreamWriter(procWindows.getOutputStream(), "UTF-8");
			srtWindows = new StreamReaderThread(procWindows.getInputStream());
			srtWindows.start();
		}
		wWindows.write(StatementRestructure.transformStatement(command) + "\n");
		wWindows.flush();
		ArrayList alLines = new ArrayList();
		while (!alLines.contains(END_OF_OUTPUT))
		{
			if (!procWindows.isAlive())
			{
				srtWindows.setShouldStop();
				procWindows = null;
				throw new IOException("execas.exe ended");
			}
			Thread.sleep(2);
			alLines.addAll(srtWindows.getStringsAndClear());
		}
		return new ArrayList(alLines.subList(0, alLines.indexOf(END_OF_OUTPUT)));
	}
}
