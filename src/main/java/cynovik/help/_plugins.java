/*
 * Delivers the plugin help page. It is a static document with two top-level sections, one per
 * supported platform plugin, covering how a top-level database resource affects system
 * authorities, how compliance checks treat administrator and connect authorities, which catalog
 * views users are discovered from, and how file access control lists are applied and restored. The
 * class holds that text as one static character array and writes it in a single call per request.
 * The request path is the page-context cycle: get a context, write, then release it in finally,
 * with skip and error paths in between.
 */
package cynovik.help;

import com.ibm.ws.jsp.runtime.WsSkipPageException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.SkipPageException;

public final class _plugins extends com.ibm.ws.jsp.runtime.HttpJspBase
    implements com.ibm.ws.jsp.runtime.JspClassInformation{
  /**
   * Private and never set within this class, so it keeps its default null and getDependants yields
   * null on every call.
   */
  private static String[] _jspx_dependants;

  public String[] getDependants() {
    return _jspx_dependants;
  }

/**
 * Initialized once to "unknown"; getVersionInformation returns the same shared String on every
 * call.
 */
private static java.lang.String  _jspx_classVersion = new java.lang.String("unknown");

public java.lang.String getVersionInformation() {
return this._jspx_classVersion;
}
/**
 * Read only by isDebugClassFile, which therefore returns false.
 */
private static boolean _jspx_isDebugClassFile = false;
public boolean isDebugClassFile() {
return this._jspx_isDebugClassFile;
}
/**
 * Static final, so the page body is built once when the class is initialized and is shared by all
 * requests. It contains two <h1> sections with nested <h2> headings, ordered and unordered lists,
 * and a list of six catalog view names. Literal quotes inside the text are escaped as \", and
 * every line break is \r\n.
 */
private static final char _jsp_string1[] = "<h1>DB2</h1>\r\n<p>The DB2 plug-in has a few unique characteristics that it is important to understand to make the best use of the plug-in. These are as follows:</p>\r\n<ol>\r\n<li>\tAbility to control system-level authorities</li>\r\n<li>\tUnique behavior toward the user whose credentials are used to apply policy</li>\r\n<li>\tRetrieval only of users who have authority on the system</li>\r\n<li>\tDifferent compliance check behavior relating to users and groups.\r\n</ol>\r\n<p>The following sections explain these characteristics in detail.</p>\r\n<h2>The \"Database\" Resource</h2>\r\n<p>When mapping terms on a DB2 system, you will notice that there is a top-level resource object called simply, \"database.\" If you do not want to affect system-level authorities when you apply policy, do not map this object to a term. If you do want to affect system-level authorities when you apply policy, then you must map this object to a term. However, please be aware of the effect this will have on the system.</p>\r\n\r\n<p>The Secure Perspective model assumes that anyone who is not granted specific access to a mapped object by the policy should not have access to that object. That means that if the \"database\" object is mapped, all users who are not granted database-level authorities (including \"database administrator\" and \"connect\" authorities) by the policy will have those authorities revoked. It is therefore very important, if you have the \"database\" object mapped, to make sure that the policy grants the proper users the proper authorities.</p>\r\n<h2>Checking Compliance</h2>\r\n<p>Because the DB2 plug-in handles system-level authorities, these authorities must be considered when checking compliance. There are two facts that must be considered:</p>\r\n\r\n<ol>\r\n<li>\tUsers with \"database administrator\" authority have all privileges on all objects in the database, whether they are explicitly granted those privileges or not.</li>\r\n<li>\tUsers that do not have \"connect\" authority do not effectively have any privileges, even if they are explicitly granted privileges on specific objects.</li>\r\n</ol>\r\n\r\n<p>These facts result in the following compliance check behaviors:</p>\r\n\r\n<ol>\r\n<li>\tIf there is a user with \"database administrator\" authority on the system that is not granted \"database administrator\" authority by the policy, the compliance report will mark that user as having unauthorized access to all objects to which the policy does not explicitly give that user access (because the system effectively grants the user access to all object).</li>\r\n<li>\tIf there is a user granted \"database administrator\" authority in the policy that does not actually have \"database administrator\" authority on the system, then the compliance report will mark that user as being denied access to all the objects to which the user does not have actual access on the system (because the policy effectively grants the user access to all objects).</li>\r\n<li>\tIf there is a user who is not granted \"database administrator\" or \"connect\" authority by the policy but who has \"connect\" authority on the actual system, the compliance report will mark the user as having unauthorized access to any objects to which that user has actual access on the system. Also, it will not mark the user as being denied access to any objects to which the policy grants the user access but the actual system does not (because the policy does not effectively grant the user that access-it says they can't connect).</li>\r\n<li>\tIf there is a user who does not have \"connect\" authority on the actual system (whether the policy grants that user \"connect\" authority or not), then the compliance report will mark that user as being denied access to all the objects to which the policy gives the user access. Also, it will not mark the user as having unauthorized access to any objects to which the actual system grants the user access but the policy does not (because the system does not effectively grant the user that access-they can't connect).</li>\r\n</ol>\r\n\r\n<h2>User Whose Credentials Are Used</h2>\r\n<p>DB2 does not allow users to revoke authorities/privileges from themselves, and it sometimes does not allow users to grant authorities/privileges to themselves. Secure Perspective will, however, generate all statements that would be necessary to fully implement the policy. Therefore, when you apply a policy, you should expect that there will be failed statements relating to the username that was used to authenticate to the database. These statements would also fail if you logged into the database via command line with that username and attempted to run the statements there.</p>\r\n<h2>Users with No Authority/Privileges</h2>\r\n<p>Secure Perspective retrieves its information from the database catalog tables. This includes the retrieval of users/groups. Therefore, for the application to register a user/group as existing there must be an entry where that user appears as a grantee in one of the following views:</p>\r\n\r\n<ul>\r\n<li>SYSCAT.DBAUTH</li>\r\n<li>SYSCAT.TABAUTH</li>\r\n<li>SYSCAT.COLAUTH</li>\r\n<li>SYSCAT.SCHEMAAUTH</li>\r\n<li>SYSCAT.INDEXAUTH</li>\r\n<li>SYSCAT.PACKAGEAUTH</li>\r\n</ul>\r\n\r\n<p>If the user/group does not appear as a grantee in one of those places, then it will not appear on the term mappings screen and will not be able to be mapped to any actor terms.</p>\r\n\r\n<h2>Compliance Check and Group Memberships</h2>\r\n<p>The DB2 plug-in can apply policy and check compliance for both users and groups. However at this time, with the exception of the PUBLIC group, the compliance check does not consider the group memberships of various users. For example, if the policy grants a user access to a table and the user does not explicitly have access to that table in the database, the compliance check will report that the user is denied access, even if the user belongs to a group that has access (unless that group is the PUBLIC group, in which case compliance check will not report denied access).\r\n\r\n\r\n<h1>AIX</h1>\r\n\r\n<p>The AIX system controller allows policy based resource access control over files.  When applying a policy to an AIX system, the files mapped to resource terms are given new NFS4 access control lists (ACLs).  When files are evaluated for their compliance with policy, the ACL for each file is examined to determine if it grants the access specified by policy.  If the ACL is not of the NFS4 type, the compliance report indicates that the file may be out of compliance because the exact level of user access can not be determined.  </p>\r\n\r\n<p>For AIX to secure a file using an NFS4 ACL, it must reside in a JFS2 file system created with extended attributes v2.  However, when Secure Perspective undoes the application of a policy, the previous ACL is restored, regardless of whether that ACL was of type AIXC or NFS4.</p>\r\n\r\n<p>The Secure Perspective Agent for AIX must be installed on any AIX system that will be controlled by Secure Perspective.  The agent installer can be found on disk 2 and must be installed by the root user.</p>\r\n".toCharArray();
  private static org.apache.jasper.runtime.ProtectedFunctionMapper _jspx_fnmap = null;

  public _plugins() {
  }

  
  /**
   * Ignores the request's contents; every successful call produces the same response body.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    javax.servlet.http.HttpSession session = null;
    Object page = this;
    JspWriter out = null;
    Object _saved_exception = null;
    
    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html");
      // The parameters are a null error page URL, needsSession true, an 8192-char buffer and
      // autoFlush true. With autoFlush on, a body longer than the buffer is flushed in chunks
      // rather than throwing. The session flag makes the context tie the request to an HTTP
      // session, creating one if needed.
      pageContext = _jspxFactory.getPageContext(this, request, response, 
      				null, true, 8192, true);
      javax.servlet.ServletContext application = pageContext.getServletContext();
      javax.servlet.ServletConfig config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // The page body goes out in a single write; any IOException it raises, including one from an
      // autoFlush mid-write, lands in the catch block below.
      out.write(_jsp_string1);
    } catch (Throwable e) {
      // A SkipPageException signals that the rest of the page should not run. The method returns
      // without error handling, and the finally block still releases the context.
      if (e instanceof SkipPageException) {
        // Only the WsSkipPageException subtype can print its stack trace, and only when tracing is
        // enabled; a plain SkipPageException returns silently.
        if (e instanceof WsSkipPageException)
          ((WsSkipPageException) e).printStackTraceIfTraceEnabled();
        return;
      }
      // A buffer size of 0 means an unbuffered writer with nothing held back, so clearing is
      // skipped. Otherwise unsent text is discarded before error handling, while text already
      // flushed by autoFlush stays with the client.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // Hands the throwable to the page context, which forwards it to an error page or rethrows
      // it; when pageContext is null, the throwable goes no further.
      if (pageContext != null) pageContext.handlePageException(e);
    } finally {
      // Release runs on every exit path, including the early return for skipped pages. The null
      // check covers a failure before the factory was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
