/*
 * Builds the HTML heading for a page: a title div with optional inline links, a help icon and a
 * printable-summary icon, then an optional toolbar with a label/value table and
 * expand/collapse-all controls. The setters and add methods only record settings. render assembles
 * all the markup in one buffer and writes it in a single call, so the settings must be made before
 * render.
 */
package com.ibm.spw.webapp.widgets;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

public class HTMLPageTitleWidget
{
   public static final String copyright = "Copyright IBM 2006";
   protected String sTitle;
   protected String sHelpContent;
   protected String sHref;
   protected String sTarget;
   protected Vector vLinks;
   protected boolean bRenderHelp;
   protected boolean bRenderPageProperties;
   /**
    * A flat list of pairs, with each label at an even index and its value right after it; render
    * reads it two entries at a time.
    */
   protected Vector vPageLableNamePairs = new Vector();
   protected boolean bRenderCollapsibleButtons = false;

   public HTMLPageTitleWidget(String title) 
   {
    sTitle = title;
    sHelpContent = "help.do";
    sHref = "";
    sTarget = "";
    bRenderPageProperties = false;
    // Stays null until the first addPageLink creates it; render skips the links while it is null.
    vLinks = null;
    bRenderHelp = true;
   }


   public void setTitle(String title)
   {
     sTitle = title;
   }
   
   public void setCollapsibleButtons(boolean value)
   {
     bRenderCollapsibleButtons = value;
   }
   
   public void renderHelpIcon(boolean value)
   {
    bRenderHelp = value;
   }
   
   public void setHelpContent(String helpContent)
   {
     sHelpContent = helpContent;
   }
  
   public void setPrintableSummary(String href, String target)
   {
     sHref = href;
     sTarget = target;
    }

   public void addPageSubTitle(String pageSubTitleLabel, String pageSubTitleName)
   {
     vPageLableNamePairs.add(pageSubTitleLabel);
     vPageLableNamePairs.add(pageSubTitleName);
     // Any subtitle turns on the properties table in the toolbar, and nothing here turns it back
     // off.
     bRenderPageProperties = true;
   }
   
   public void addPageLink(String linkName, String linkHref)
   {
    if(vLinks == null)
    {
        vLinks = new Vector();
    }
    vLinks.add(linkName);
    // Name and href are stored as a pair, so addPageLink("Home", "home.do") renders an anchor to
    // home.do with the text Home.
    vLinks.add(linkHref);
   }
   
   public void render(Writer writer) throws IOException
   {
     StringBuffer sbPageTitle = new StringBuffer();

     sbPageTitle.append(new StringBuffer().append("<div class=\"pageTitle\">").append(sTitle).toString());
     
     if( vLinks != null )
     {
        for(int i=0; i<vLinks.size(); i+=2)
        {
          sbPageTitle.append(new StringBuffer().append("<a href=\"").append(vLinks.get(i+1).toString()).append("\" style=\"font-weight:500; padding:0px 8px;font-size:.8em;\">").append(vLinks.get(i)).append("</a>").toString());
        }
     }
     sbPageTitle.append("	<div class=\"pageTitleIcons\">");
     if( bRenderHelp )
     {
        sbPageTitle.append(new StringBuffer().append("\t\t<img onClick=\"window.open('").append(sHelpContent).append("','IBMSecurePerspectiveHelp','toolbar=no,menubar=no,location=no,scrollbars=yes');\" src=\"img/help16.gif\" alt=\"Help\" title=\"Help\" style=\"border-style:none\"/ />").toString());
     }
     // The empty default href leaves out the printable summary icon until setPrintableSummary
     // supplies an href.
     if( !sHref.equals("") )
     {
       sbPageTitle.append(new StringBuffer().append("\t\t<a href=\"").append(sHref).append("\"  target=\"").append(sTarget).append("\"><img src=\"img/printer_obj.gif\" alt=\"Printable Summary\" title=\"Printable Summary\" style=\"border-style:none\"/></a>").toString());
     }
     sbPageTitle.append("	</div>");
     sbPageTitle.append("</div>");
     
     // The toolbar div is written only when there is a subtitle or collapsible buttons are on, and
     // each section inside it appears only when its own flag is set.
     if( bRenderPageProperties || bRenderCollapsibleButtons )
     {
       sbPageTitle.append("<div id=\"pageTitleToolBar\">");
         
         if( bRenderPageProperties )
         {
           sbPageTitle.append("<div id=\"pageTitleProperties\">");
            sbPageTitle.append("<table>");
            for(int i=0; i<vPageLableNamePairs.size(); i+=2)
            {
              sbPageTitle.append(new StringBuffer().append("<tr><td><span id=\"pageSubTitleLabel\">").append(vPageLableNamePairs.get(i)).append("</span></td><td><div style=\"padding-left: 3px;\"></div></td><td>").append(vPageLableNamePairs.get(i+1)).append("<br></td></tr>").toString());
            }
            sbPageTitle.append("</table>");
         sbPageTitle.append("</div>");
         }
         
         if( bRenderCollapsibleButtons )
         {
           sbPageTitle.append("<div id=\"collabsibleButtons\">");

           sbPageTitle.append("<a href=\"javascript:expandAllSections();\">Expand All </a><img src=\"img/expandSections.gif\" /> <a href=\"javascript:collapseAllSections();\">Collapse All </a><img src=\"img/collapseSections.gif\" />");
          
           sbPageTitle.append("</div>");
         }

       sbPageTitle.append("</div>");
     }
     sbPageTitle.append("<br>");

      try
      {
         // Any exception from the write is caught and dropped, so the caller is not told about a
         // failed write.
         writer.write(sbPageTitle.toString());
      } catch (Exception e)
        { }
      
   }
   
}
