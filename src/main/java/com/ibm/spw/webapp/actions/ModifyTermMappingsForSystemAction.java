/*
 * Drives the mapping editor for one system over a fixed stack of three entries: the model group at
 * previous(2), the model at previous(1) and the shown item on top. run takes the widget state,
 * then handles Cancel, OK, RemoveMappings, a tab change or a term choice by replacing the top
 * entry. The static helpers compute the new top (the first term by collation, or the invalid
 * mappings), save dirty models under the mappings-file lock, and rebuild the page widgets from
 * whatever is on top. leave pops exactly those three entries.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.model.mappings.InvalidMappingsContainer;
import com.ibm.spw.model.mappings.Mapping;
import com.ibm.spw.model.mappings.MappingSet;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.mappings.MappingsModelGroup;
import com.ibm.spw.model.system.MissingSystemObject;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.model.ScreenMemoryHelper;
import com.ibm.spw.webapp.widgets.HTMLCheckSelectTable;
import com.ibm.spw.webapp.widgets.HTMLMappingListWidget;
import com.ibm.spw.webapp.widgets.HTMLResMappingTree;
import com.ibm.spw.webapp.widgets.MappingViewControllerWidget;

import java.text.Collator;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Edits the mappings of a system's terms (page EditAllSystemMappings). The stack holds the group
 * of the models edited, the model, and on top the mapping set of the term shown, or the name of its
 * policy part when that part has no terms, or the invalid mappings. The tree's checked and opened
 * nodes are taken first; then a tab or a term changes what is on top, RemoveMappings drops the
 * invalid mappings checked, OK saves each changed model as a new version and Cancel leaves.
 */
public class ModifyTermMappingsForSystemAction extends SystemsAction
{
	/**
	 * The tabs by the policy part they show; 0 is the invalid mappings.
	 */
	private static final String[] TABS = {"Invalid Mappings", "Actors", "Resources", "Actions"};
	/**
	 * Indexed by policy part, this gives the kind of tree passed to HTMLResMappingTree; index 0 is
	 * null because the invalid-mappings tab shows no tree.
	 */
	private static final String[] TREE_TYPES = {null, "System Profile", "Sub System Object", "System Action"};
	
	public void run(HttpServletRequest request, HttpServletResponse response)
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		ScreenMemoryHelper smh = state.getScreenMemoryHelper();
		// The model is read before any branch because removal, tab changes and term changes all
		// act on it.
		MappingsModel model = (MappingsModel)state.getPreviousObject(1);
		// Cancel leaves before any widget state is taken and without saving any model.
		if (request.getParameter("Cancel") != null)
		{
			leave(state);
			return;
		}
		// Widget state is taken before acting, so rows checked on this submit are visible to
		// RemoveMappings below.
		smh.updateWidgetState(request);
		Object current = state.getCurrentObject();
		int iPart = getPart(current);
		// iTab is -1 when the parameter is absent or names no tab, because indexOf of null or of
		// an unknown string gives -1.
		int iTab = Arrays.asList(TABS).indexOf(request.getParameter("mappingtypes"));
		String sTerm = request.getParameter("termSelected");
		state.setCurrentPage("EditAllSystemMappings");
		try
		{
			if (request.getParameter("OK") != null)
			{
				// Every model of the group is passed; saveMappingsModel skips clean ones, so only
				// changed models gain a version.
				Iterator itModels = ((MappingsModelGroup)state.getPreviousObject(2)).getMappingsModels();
				while (itModels.hasNext())
				{
					saveMappingsModel(state, (MappingsModel)itModels.next());
				}
				leave(state);
				return;
			}
			if (request.getParameter("RemoveMappings") != null && current instanceof InvalidMappingsContainer)
			{
				Vector vMappings = ((InvalidMappingsContainer)current).getMappings();
				// The selected row values are indices into the container's list; rows "0" and "2"
				// remove the first and third invalid mappings from their terms' mapping sets.
				String[] sRows = ((HTMLCheckSelectTable)smh.getHTMLWidget("invalidMappingsTable")).getSelectedRowValues();
				for (int i = 0; i < sRows.length; i++)
				{
					Mapping mapping = (Mapping)vMappings.get(Integer.parseInt(sRows[i]));
					model.getMappingSet(mapping.getDictionaryTerm()).removeSystemObject(mapping.getSystemObject().getPath());
				}
				// Setting iTab to 0 and iPart to -1 makes the tab test below true, so the invalid
				// list is rebuilt from the changed model and the removed rows disappear.
				iTab = 0;
				iPart = -1;
			}
			// A requested tab different from the part on top replaces the top entry. The invalid
			// table is dropped because its rows index the container being replaced.
			if (iTab != -1 && iTab != iPart)
			{
				smh.removeHTMLWidget("invalidMappingsTable");
				state.popCurrentObject();
				state.pushCurrentObject(iTab == 0 ? findInvalidMappings(model) : getFirstMappingSet(model, iTab, state.getCurrentLocale()));
			}
			else if (sTerm != null && current instanceof MappingSet)
			{
				// The term is looked up by name within the part on top; an unknown name leaves the
				// top unchanged.
				DictionaryTerm term = model.getDomainDictionary().getTerm(sTerm, iPart);
				if (term != null)
				{
					state.popCurrentObject();
					state.pushCurrentObject(model.getMappingSet(term));
				}
			}
		}
		catch (AbstractSPWException e)
		{
			report(state, e, "ResourceInUseException");
		}
	}
	
	/**
	 * Drops the objects of the page and its widgets, and shows the systems.
	 */
	private void leave(AppState state)
	{
		// Three pops remove the top item, the model and the group, in the order run's stack layout
		// holds them.
		state.popCurrentObject();
		state.popCurrentObject();
		state.popCurrentObject();
		forgetWidgets(state.getScreenMemoryHelper());
		state.setCurrentPage("SystemSelection");
	}
	
	/**
	 * @return the policy part of the object on top of the page's stack, 0 for the invalid mappings
	 */
	private static int getPart(Object current)
	{
		// For a mapping set, the part comes from its term.
		if (current instanceof MappingSet)
		{
			return ((MappingSet)current).getDictionaryTerm().getPolicyPart();
		}
		// A part name on top, left by getFirstMappingSet for an empty part, maps back to its
		// index; anything else, such as an InvalidMappingsContainer, gives 0.
		for (int iPart = 1; iPart < TABS.length; iPart++)
		{
			if (DictionaryTerm.getPolicyPartNameForInt(iPart).equals(current))
			{
				return iPart;
			}
		}
		return 0;
	}
	
	/**
	 * @return the mapping set of the first term of the part by name, or the part's name when it has
	 * no terms
	 */
	public static Object getFirstMappingSet(MappingsModel model, int iPart, Locale locale) throws ResourceAccessException
	{
		// The collator follows the user's locale, so with terms "beta" and "Alpha" the term
		// "Alpha" is chosen; the strict comparison keeps the earlier term when two names compare
		// equal.
		Collator collator = Collator.getInstance(locale);
		DictionaryTerm first = null;
		Iterator itTerms = model.getDomainDictionary().getTermsByPolicyPartType(iPart).iterator();
		while (itTerms.hasNext())
		{
			DictionaryTerm term = (DictionaryTerm)itTerms.next();
			if (first == null || collator.compare(term.getName(), first.getName()) < 0)
			{
				first = term;
			}
		}
		// The cast gives both branches the common type Object: a String part name when the part
		// has no terms, otherwise that term's mapping set.
		return first == null ? (Object)DictionaryTerm.getPolicyPartNameForInt(iPart) : model.getMappingSet(first);
	}
	
	/**
	 * @return the mappings of actors, resources and actions to objects that the system no longer has
	 */
	protected static InvalidMappingsContainer findInvalidMappings(MappingsModel model) throws ResourceAccessException
	{
		InvalidMappingsContainer container = new InvalidMappingsContainer();
		// Parts 1 to 3 are scanned in order, then each term and its mapped objects; the row
		// indices used by RemoveMappings follow this order.
		for (int iPart = 1; iPart < TABS.length; iPart++)
		{
			Iterator itTerms = model.getDomainDictionary().getTermsByPolicyPartType(iPart).iterator();
			while (itTerms.hasNext())
			{
				DictionaryTerm term = (DictionaryTerm)itTerms.next();
				Iterator itObjects = model.getMappingSet(term).getSystemObjects();
				while (itObjects.hasNext())
				{
					SystemObject so = (SystemObject)itObjects.next();
					// Only objects of type MissingSystemObject are collected; every other mapped
					// object is skipped.
					if (so instanceof MissingSystemObject)
					{
						container.getMappings().add(new Mapping(term, so));
					}
				}
			}
		}
		return container;
	}
	
	/**
	 * Saves a changed model and makes it the new version of the system's mappings file, which is
	 * locked meanwhile.
	 */
	public static void saveMappingsModel(AppState state, MappingsModel model) throws AbstractSPWException
	{
		// A clean model returns at once, without touching or locking its file.
		if (!model.isDirty())
		{
			return;
		}
		// The path follows the /Systems/<name>/mappings layout that CreateSystemAction builds.
		VersioningFileSystemFile fileMappings = (VersioningFileSystemFile)state.getSecurityDomain().getFileSystem()
				.getNode("/Systems/" + model.getSystem().getName() + "/mappings");
		fileMappings.lock();
		try
		{
			// The model is stored before it is recorded as a version; finally releases the lock
			// whether either step fails or not.
			state.getStoredObjectManager().saveMappingsModel(model);
			fileMappings.saveVersion(model);
		}
		finally
		{
			fileMappings.free();
		}
	}
	
	/**
	 * Drops the widgets of the mappings page from the screen memory.
	 */
	public static void forgetWidgets(ScreenMemoryHelper smh)
	{
		// These names match the widgets that run and initializeScreenMemoryHelper create, so
		// leaving the page leaves none of them behind.
		smh.removeHTMLWidget("systemObjectUserInput");
		smh.removeHTMLWidget("systemObjectUserInputList");
		smh.removeHTMLWidget("systemObjectsSelector");
		smh.removeHTMLWidget("invalidMappingsTable");
	}
	
	/**
	 * Makes the screen memory hold what the mappings page shows: the tree
	 * <code>systemObjectUserInput</code> of the mapping set on top of the stack (kept with its opened
	 * nodes while the policy part and the model stay the same), for actors and actions the list of
	 * the objects mapped <code>systemObjectUserInputList</code>, and the control of the tree's view
	 * <code>systemObjectsSelector</code>.
	 */
	public static void initializeScreenMemoryHelper(HttpServletRequest request) throws AbstractSPWException
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		ScreenMemoryHelper smh = state.getScreenMemoryHelper();
		Object current = state.getCurrentObject();
		HTMLResMappingTree tree = (HTMLResMappingTree)smh.getHTMLWidget("systemObjectUserInput");
		// The list widget is always dropped and re-added only for parts other than 2, so it never
		// survives a switch to that part.
		smh.removeHTMLWidget("systemObjectUserInputList");
		// With no mapping set on top (the invalid mappings, or an empty part), the tree is removed
		// and the controller below is given null.
		if (!(current instanceof MappingSet))
		{
			smh.removeHTMLWidget("systemObjectUserInput");
			tree = null;
		}
		else
		{
			MappingSet ms = (MappingSet)current;
			int iPart = ms.getDictionaryTerm().getPolicyPart();
			// The tree is rebuilt only when it is absent or when the model or the part has
			// changed; otherwise it is kept, and so are its opened nodes, with only its mapping
			// set switched.
			if (tree == null || tree.getMappingSet().getParent() != ms.getParent()
					|| tree.getMappingSet().getDictionaryTerm().getPolicyPart() != iPart)
			{
				tree = new HTMLResMappingTree(ms.getParent().getSystem(), TREE_TYPES[iPart], ms);
				tree.setName("systemObjectUserInput");
				tree.setLocale(state.getCurrentLocale());
				smh.addHTMLWidget(tree);
			}
			tree.setMappingSet(ms);
			// Part 2 calls setNotSelectable on the tree and adds no list; the other parts get an
			// HTMLMappingListWidget for the mapping set.
			if (iPart == 2)
			{
				tree.setNotSelectable(ms.getParent(), ms);
			}
			else
			{
				smh.addHTMLWidget(new HTMLMappingListWidget("systemObjectUserInputList", ms));
			}
		}
		MappingViewControllerWidget controller = (MappingViewControllerWidget)smh.getHTMLWidget("systemObjectsSelector");
		// The view controller is created once and then reused; its tree is reset on every call,
		// including to null.
		if (controller == null)
		{
			controller = new MappingViewControllerWidget("systemObjectsSelector");
			smh.addHTMLWidget(controller);
		}
		controller.setTree(tree);
	}
}
