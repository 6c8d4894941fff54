package com.ibm.spw.webapp.widgets;

import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.mappings.MappingSet;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemObjectController;
import com.ibm.spw.utils.Sorter;
import com.ibm.spw.utils.XMLUtils;

import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Tree of system objects with checkboxes that edit a MappingSet. Checked state follows the mapping
 * set, including mappings on ancestors and descendants, and objects mapped by other terms can be
 * greyed out.
 */
public class HTMLResMappingTree extends HTMLTree
{
	public static final String copyright = "Copyright IBM 2006";

  public static final int SORTING_NONE 	= 0;
  public static final int SORTING_ASC	= 1;
  public static final int SORTING_DSC = 2;	
	
  /**
   * The mapping set shown by this tree.
   */
  protected MappingSet msMappings;

  /**
   * Holds the sorting type used for child nodes.
   */
  protected int iSortingType = SORTING_ASC;
  
  /**
  * Holds the locale to sort by.
  */
  protected Locale localLocale = Locale.getDefault(); 
  
  /**
   * Whether checkboxes for objects that have been mapped elsewhere are disabled.
   */
  protected boolean bDisableOtherwiseMappedObjects = true;
  
  protected HTMLResMappingTree()
  {
  }

  /**
   * Returns the mapping set.
   * @return MappingSet
   */
  public MappingSet getMappingSet()
  {
    return msMappings;
  }
  
  /**
  * Sets sorting method to use.
  */
  public void setSorting(int sorting)
  {  
    iSortingType = sorting;
  }
  
  /**
  * Sets locale.
  */
  public void setLocale(Locale locale)
  {  
    localLocale = locale;
  }
  
  /**
  * Gets sorting method to use.
  */
  public int getSorting()
  {
    return iSortingType;
  }
  
  /**
  * Gets locale.
  */
  public Locale getLocale()
  {
    return localLocale;
  }
  
  /**
  * Constructs a mapping tree rooted at the root system object of the given type.
  * @param controller The system object controller to use for accessing the tree.
  * @param type The system object type to render the tree for.
  * @param mappings The mapping set to show.
  */
  public HTMLResMappingTree(SystemObjectController controller, String type, MappingSet mappings) throws ResourceNotFoundException, ResourceAccessException
  {
    socController = controller;
    sType = type;
    // The root object of this type is the tree's only top-level node.
    SystemObject soRoot = socController.getRootSystemObject(sType);
    HTMLResMappingTreeNode nodeRoot = new HTMLResMappingTreeNode(this, soRoot);
    vChildren.add(nodeRoot);
    msMappings = mappings;

    // We only want to disable otherwise mapped objects when mapping Sub System Objects
    if( !type.equals("Sub System Object") )
    {
    	// Only "Sub System Object" trees disable objects mapped elsewhere. In other trees those
    	// checkboxes stay enabled and unchecked.
    	bDisableOtherwiseMappedObjects = false;
    }
  }
  
  /**
   * Appends one table row for the node and, if it is open, rows for its children one level deeper.
   * Each level adds a 20px spacer, so depth 3 is indented by 60px.
   */
  protected void renderNode(StringBuffer sbResult, HTMLTreeNode node, int depth) throws ResourceNotFoundException
  {
     HTMLResMappingTreeNode castnode = (HTMLResMappingTreeNode)node;

     sbResult.append("<tr><td width=\"100%\">");

     for( int iLoop = 0; iLoop < depth; iLoop++ )
     {
      sbResult.append("<span style=\"position: relative; padding-left: 20px;\" > </span>");
     }
    
     String sIconLocation = null;
    
     // Determine if the object is selectable or not
     boolean bSelectable = true;
     String sNodePath = castnode.getPath();
     long lNodeHtmlID = castnode.getHTMLUniqueID();
     
     // A node is unselectable when its path is listed in vNotSelectable, or when isDecendent holds
     // for a listed path and this node's path.
     if( vNotSelectable.contains(sNodePath) )
     {
     	bSelectable = false;
     }
     else
     {
	     Iterator itNotSelectable = vNotSelectable.iterator();
	     while( itNotSelectable.hasNext() )
	     {
	     	String sNotSelectable = (String)itNotSelectable.next();
	     	if( MappingSet.isDecendent(sNotSelectable, sNodePath) )
	     	{
		     	bSelectable = false;
		     	break;
	     	}
	     }
     }
     
     sNodePath = sNodePath.replaceAll("\\\\", "\\\\\\\\");
    
     if (castnode.isContainer())
     {
      //  If we get here, we've got a container
      // check to see if the container's expandable        
     
      if( !bSelectable )
      {
      	// Unselectable containers get no open/close toggle, only padding matching the leaf indent,
      	// so their children cannot be expanded here.
      	sbResult.append("<span style=\"padding-left: 11px;\" >");
      	sbResult.append("</span>");
      }
      else if (castnode.isOpen())
      {
         sbResult.append("<span style=\"position: relative; bottom: 1px;\" >");
         sbResult.append(new StringBuffer().append("<a href=\"javascript: updateTree('close', '").append(lNodeHtmlID).append("');\" ><img border=\"0\" src=\"img/minus.jpg\" /></a>").toString());
         sbResult.append("</span>");
      }
      else
      {
        sbResult.append("<span style=\"position: relative; bottom: 1px;\" >");
        sbResult.append(new StringBuffer().append("<a class=\"nulink\" href=\"javascript: updateTree('open', '").append(lNodeHtmlID).append("');\" ><img border=\"0\" src=\"img/plus.jpg\" /></a>").toString());
        sbResult.append("</span>");
      }
    
      sIconLocation = castnode.getIconLocation();
      if( sIconLocation == null )
      {
        sIconLocation = "img/folder.gif";
      }
      
     }
     else
     {
      //  If we get here, we've got a leaf
      sbResult.append("<span style=\"padding-left: 11px;\" >");
      sbResult.append("</span>");
     
      sIconLocation = castnode.getIconLocation();
      if(  sIconLocation == null )
      {
        sIconLocation = "img/file.gif";
      }

     }

    String sChecked = "";
    String sOnClick = "";
    boolean bDecendentChecked = false;
    
    if( castnode.isOpen() )
    {
    	// Ticking a box on an open node submits the form at once.
    	sOnClick ="onclick=\"submit();\" ";
    }
    
    // The checks run in this order: unselectable first, then a direct mapping, then a mapping on
    // an ancestor, then a mapping on a descendant. An ancestor mapping shows the box checked and
    // disabled, since the ancestor already covers this node. A descendant mapping only bolds the
    // name.
    if( !bSelectable )
    {
    	if( bDisableOtherwiseMappedObjects )
    	{
    		sChecked= "disabled=\"disabled\" ";
    		sOnClick = "";
    	}
    }
    else if ( msMappings.containsSystemObject(castnode.getPath()) )
    {
    	sChecked = "checked=\"checked\" ";
    }
    else if( msMappings.containsAncestorOfSystemObject(castnode.getPath()) )
    {
		sChecked = "checked=\"checked\" disabled=\"disabled\" ";
    }
    else if( msMappings.containsDecendentOfSystemObject(castnode.getPath()) )
    {
    	bDecendentChecked = true;
    }
    
    if( castnode.getInnerObject().isControllable() )
    {
      // The checkbox is named by the node's HTML id, which is how updateState finds it. Browsers
      // send nothing for unchecked or disabled boxes, so those nodes count as unselected there.
      String sInput = new StringBuffer().append("<input type=\"checkbox\" ").append(sChecked).append(sOnClick).append("name=\"").append(lNodeHtmlID).append("\"  onchange=\"pageChanged = true;\" />").toString();
      sbResult.append(sInput);
    }
    else
    {
      sbResult.append("<span style=\"padding: 11px;\" ></span>");
    }
     
    sbResult.append(new StringBuffer().append("<img src=\"").append(sIconLocation).append("\" />").toString());
    
    // The name is bold only when a descendant is mapped and the node has children.
    if( bDecendentChecked && castnode.getChildren().size() != 0 )
    {
      sbResult.append(new StringBuffer().append("<span onmouseover=\"style.textDecoration = 'underline';\" onmouseout=\"style.textDecoration = 'none';\" onclick=\"setDetailsPanel('mappingSystemObjectDetails.ajax?systemObjectID=").append(lNodeHtmlID).append("');\" style=\"padding-left: 4px; font-weight: bold;\" >").toString());
    }
    else
    {
      sbResult.append(new StringBuffer().append("<span onmouseover=\"style.textDecoration = 'underline';\" onmouseout=\"style.textDecoration = 'none';\" onclick=\"setDetailsPanel('mappingSystemObjectDetails.ajax?systemObjectID=").append(lNodeHtmlID).append("');\" style=\"padding-left: 4px;\" >").toString());
    }

    // Object names are escaped before they go into the page.
    sbResult.append(XMLUtils.encodeXMLEscapes(castnode.getName()));
    sbResult.append("</span>");
    sbResult.append("</td><td>");
      
    sbResult.append("</td></tr>\n");

    // Loop through the virtual children
    if (castnode.isOpen())
    {
      Iterator itChildren;

      // SORTING_NONE, or any other value, keeps the order returned by getChildren.
      if( iSortingType == SORTING_ASC )
      {
      	itChildren = Sorter.sortHTMLTreeNodes(castnode.getChildren().iterator(), localLocale).iterator();
      }
      else if( iSortingType == SORTING_DSC )
      {
      	itChildren = Sorter.reverseSortHTMLTreeNodes(castnode.getChildren().iterator(), localLocale).iterator();
      }
      else
      {
      	itChildren = castnode.getChildren().iterator();
      }
      
      while (itChildren.hasNext())
      {
        // render a tree node
        HTMLResMappingTreeNode nodeChild = (HTMLResMappingTreeNode)itChildren.next();
        renderNode(sbResult, nodeChild, depth + 1);
      }
    }
  }
  
  public void setMappingSet(MappingSet mappings)
  {
    msMappings = mappings;
  }
  
  /**
  * Marks the system objects mapped by the other terms of the same policy part as not selectable.
  */
  public void setNotSelectable(MappingsModel model, MappingSet focusMappings) throws ResourceAccessException
  {
  	// Rebuilt from scratch on each call. It holds the paths of system objects mapped by the other
  	// terms of the same policy part.
  	vNotSelectable = new Vector();
  	
  	DomainDictionary dd = model.getDomainDictionary();
  	
  	Iterator itTerms = dd.getTermsByPolicyPartType(focusMappings.getDictionaryTerm().getPolicyPart()).iterator();
  	while( itTerms.hasNext() )
  	{
  		DictionaryTerm dtTemp = (DictionaryTerm)itTerms.next();
  		
  		MappingSet ms = model.getMappingSet(dtTemp);
      
      // skip the mapping set being edited
  		if( ms == focusMappings )
  		{
  			// This is an identity check, so an equal but separate set would not be skipped.
  			continue;
  		}
  		
  		Iterator itSystemObjects = ms.getSystemObjects();
  		while( itSystemObjects.hasNext() )
  		{
  			SystemObject so = (SystemObject)itSystemObjects.next();
  			vNotSelectable.add(so.getPath());
  		}
  	}
  	
  }
  
  public void clearNotSelectable()
  {
  	vNotSelectable = new Vector();
  }
  
  /**
   * Applies a submitted tree form: the checkboxes go into the mapping set, then the scroll
   * position and any open/close action are applied.
   */
  public void updateState(HttpServletRequest request) throws AbstractSPWException
  {
    // Check to see if we are returning from an update (from an onclick from a selected item).
    String sScroll = request.getParameter("scroll");
    // A request without a scroll parameter did not come from the tree form, so nothing changes.
    if (sScroll == null) return;

    // This first pass must finish before the second one, which reads the selection through
    // isPathSelected.
    alSelected.clear();

    // Go through all visible items and flag whether they are selected or not.
    Iterator itVisibleNames = getVisibleItemNames().iterator();
    while (itVisibleNames.hasNext())
    {
     String sPath = (String)itVisibleNames.next();
     long lHtmlUniqueID = getIDByPath(sPath);
     String sParmValue = request.getParameter(String.valueOf(lHtmlUniqueID));
     if (sParmValue != null)
     {
        alSelected.add(sPath);
      }
    }
    
    // Go through all visible items and update the mapping set
    itVisibleNames = getVisibleItemNames().iterator();
    while (itVisibleNames.hasNext()) {
       String sPath = (String)itVisibleNames.next();
       long lHtmlUniqueID = getIDByPath(sPath);
       String sParmValue = request.getParameter(String.valueOf(lHtmlUniqueID));            
       if( isPathSelected(sPath) )
       {
       	HTMLResMappingTreeNode node = (HTMLResMappingTreeNode)getNode(sPath);
		if( node != null )
		{
			msMappings.addSystemObject(node.getInnerObject());
		}
       }
       else
       {
       	// Visible paths left unticked are removed. Hidden descendants of closed nodes are not
       	// visited, so they keep their mappings.
       	msMappings.removeSystemObject(sPath);
       }
    }
    
    if (sScroll != null)
    {
      if (!sScroll.equals(""))
      {
        // An empty scroll value keeps the current position. A non-numeric one throws
        // NumberFormatException.
        setScroll(Integer.parseInt(sScroll));
      }
    }

    // For policy part 2, the objects mapped by its other terms are recomputed after this update.
    if( msMappings.getDictionaryTerm().getPolicyPart() == 2 )
    {
    	// exclude objects already mapped by other terms of this policy part
    	setNotSelectable(msMappings.getParent(), msMappings);
    }
    
     String sOperation = request.getParameter("actionToTake");

     // A missing actionToTake, none or empty ends here without opening or closing anything.
     if ( (sOperation == null) || (sOperation.equals("none")) || (sOperation.equals("")) ) return;
     boolean bOpen = false;
     sOperation = request.getParameter("actionToTake");
     // uniqueid must parse as a long.
     Long lNodeHtmlID = new Long(request.getParameter("uniqueid"));
     String sNodePath = getPathByID(lNodeHtmlID);
    
     // "open" opens the node. Any other action closes it.
     if (sOperation.equals("open")) bOpen = true;
     setOpen(sNodePath, bOpen);
   }
}
