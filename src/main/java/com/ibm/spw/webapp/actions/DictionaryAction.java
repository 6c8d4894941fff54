/*
 * Opens the domain dictionary for editing. run empties the object stack and frees any file nodes
 * on it. openDictionary then pushes the locked dictionary file and, above it, the dictionary
 * object, so the dictionary is the current object and its file sits just beneath. The term-page
 * subclasses call openDictionary directly, which keeps an already open dictionary. Access requires
 * the "dictionary" right.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.ResourceInUseException;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.dictionary.WritableDomainDictionary;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.model.filesystem.VersioningFileSystemNode;
import com.ibm.spw.plugins.interfaces.AuthorizationInterface;
import com.ibm.spw.webapp.AppState;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Opens the domain dictionary for editing and shows its menu (page EditDomain). The objects of the
 * screen left before are dropped and their files freed; then the dictionary file, locked, and the
 * dictionary are pushed, as the term actions expect them.
 */
public class DictionaryAction extends ActionBase
{
	public void run(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		// The stack is emptied completely, so openDictionary below never finds a dictionary on top
		// and always reopens it.
		for (Object obj = state.popCurrentObject(); obj != null; obj = state.popCurrentObject())
		{
			if (obj instanceof VersioningFileSystemNode)
			{
				((VersioningFileSystemNode)obj).free();
			}
		}
		openDictionary(request, "EditDomain");
	}
	
	/**
	 * Shows the page with the dictionary on top of the stack, opening it first when it is not
	 * there yet; when it cannot be opened, the error page tells why.
	 */
	protected void openDictionary(HttpServletRequest request, String sPage)
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		// When the dictionary is already on top, its object and the lock on its file are reused as
		// they are.
		if (!(state.getCurrentObject() instanceof WritableDomainDictionary))
		{
			VersioningFileSystemFile fileDictionary = null;
			try
			{
				fileDictionary = (VersioningFileSystemFile)state.getSecurityDomain().getFileSystem()
						.getNode("/Dictionary/dictionary");
				// The file is locked before its content is read. If the lock or the read throws,
				// the catch below frees the lock and nothing is pushed.
				fileDictionary.lock();
				WritableDomainDictionary dictionary = state.getStoredObjectManager()
						.getDictionary(fileDictionary.getContentID(), false, false);
				// The file is pushed before the dictionary, so the dictionary is the current
				// object and the file is the previous one.
				state.pushCurrentObject(fileDictionary);
				state.pushCurrentObject(dictionary);
			}
			catch (AbstractSPWException e)
			{
				// The lock is freed only when this session holds it.
				if (fileDictionary != null)
				{
					fileDictionary.free();
				}
				// The exception itself is logged at level 0; the user sees a level-1 message that
				// names an in-use dictionary separately from any other failure.
				state.getConsoleLogger().log(this, "run", 0, 1, e);
				state.getConsoleLogger().log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString(
						e instanceof ResourceInUseException ? "DomainDictionaryInUse" : "ApplicationInfoAccessError"));
				state.setCurrentPage("ErrorPage");
				return;
			}
		}
		state.setCurrentPage(sPage);
	}
	
	/**
	 * Returns true only when the security domain's authorization interface grants the "dictionary"
	 * right to the session's credentials.
	 */
	public boolean isUserAuthorized(AppState state)
	{
		UserCredentials uc = state.getUserCredentials();
		AuthorizationInterface authorization = state.getSecurityDomain().getAuthorizationInterface();
		return authorization.isAuthorized(uc, "dictionary");
	}
}
