/*
 * doUpload parses a multipart request once, storing form fields in a map and the first file's
 * text. The getters only read what doUpload stored, so they return null until it has run. Both
 * fields and file are decoded as UTF-8 whatever the request declares.
 */
package com.ibm.spw.utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Reads a form posted with a file (multipart/form-data): its fields and the text of its file.
 */
public class UploadUtil
{
	protected Map mapFields = new HashMap();
	protected String sFileText = null;
	
	/**
	 * Reads the request's form. A request that carries no multipart form gives no fields.
	 */
	public void doUpload(HttpServletRequest request) throws ServletException, IOException
	{
		// A plain form post is not parsed here, leaving the map empty and the file text null.
		if (!ServletFileUpload.isMultipartContent(request))
		{
			return;
		}
		try
		{
			Iterator itItems = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request).iterator();
			while (itItems.hasNext())
			{
				FileItem item = (FileItem)itItems.next();
				if (item.isFormField())
				{
					// A field sent twice keeps its last value.
					mapFields.put(item.getFieldName(), item.getString("UTF-8"));
				}
				else if (sFileText == null)
				{
					sFileText = item.getString("UTF-8");
				}
			}
		}
		catch (FileUploadException e)
		{
			// Parse failures reach the caller as a ServletException.
			throw new ServletException(e);
		}
	}
	
	/**
	 * @return the value of the form field, or null when the form has no such field
	 */
	public String getFieldValue(String name)
	{
		return (String)mapFields.get(name);
	}
	
	/**
	 * @return the text of the posted file, or null when none was posted
	 */
	public String getFileText()
	{
		return sFileText;
	}
}
