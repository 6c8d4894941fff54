/*
 * Static checks for user-entered text: maximum lengths for hostnames, descriptions and names, a
 * name check that rejects blank input and a fixed set of punctuation, and a rewrite that turns
 * disallowed characters into hyphens. The rewrite uses isValidPolicyChar, whose rejected set is
 * the name set without '.' and ','. The length checks need a non-null argument.
 */
package com.ibm.spw.utils;

public class InputValidationChecker
{
 public static final String copyright = "Copyright IBM 2006";

    /**
     * Allows up to 1000 characters inclusive, counted as UTF-16 units by String.length; null
     * throws NullPointerException.
     */
    public static boolean isHostnameLengthValid(String hostname)
    {
        if (hostname.length() > 1000)
        {
            return false;
        }
        return true;
    }
    
    /**
     * Allows up to 2000 characters inclusive; null throws NullPointerException.
     */
    public static boolean isDescriptionLengthValid(String description)
    {
        if (description.length() > 2000)
        {
            return false;
        }
        return true;
    }
    
    
    /**
     * Allows up to 500 characters inclusive and checks nothing else; the null and character checks
     * are in isNameValid, which does not check length.
     */
    public static boolean isNameLengthValid(String name)
    {
        if (name.length() > 500)
        {
            return false;
        }
        return true;
    }
    
    /**
     * Returns false for null, empty or whitespace-only names, or if any listed character appears
     * anywhere; for example "mail.server" fails on the dot while "mail server" passes.
     */
    public static boolean isNameValid(String name)
    {
        if (name == null)
        {
            return false;
        }

        // trim strips leading and trailing characters up to the space character, so "   " is
        // rejected while interior spaces are allowed.
        if (name.trim().equals(""))
        {
            return false;
        }
        
        if (name.indexOf('.') > -1)
        {
            return false;
        }
        
        if (name.indexOf(',') > -1)
        {
            return false;
        }
        
        if (name.indexOf('!') > -1)
        {
            return false;
        }

        if (name.indexOf('?') > -1)
        {
            return false;
        }
                
        if (name.indexOf('/') > -1)
        {
            return false;
        }
        
        if (name.indexOf('\\') > -1)
        {
            return false;
        }
        
        if (name.indexOf('=') > -1)
        {
            return false;
        }
        

        if (name.indexOf('+') > -1)
        {
            return false;
        }
        
        if (name.indexOf('&') > -1)
        {
            return false;
        }

        if (name.indexOf('^') > -1)
        {
            return false;
        }
        
        if (name.indexOf(';') > -1)
        {
            return false;
        }

        if (name.indexOf('(') > -1)
        {
            return false;
        }

        if (name.indexOf(')') > -1)
        {
            return false;
        }
        
        if (name.indexOf('$') > -1)
        {
            return false;
        }
        
        if (name.indexOf('`') > -1)
        {
            return false;
        }
        

        if (name.indexOf('[') > -1)
        {
            return false;
        }

        if (name.indexOf(']') > -1)
        {
            return false;
        }
        
        if (name.indexOf('"') > -1)
        {
            return false;
        }
        
        if (name.indexOf('{') > -1)
        {
            return false;
        }

        if (name.indexOf('}') > -1)
        {
            return false;
        }
        
        if (name.indexOf('<') > -1)
        {
            return false;
        }

        if (name.indexOf('>') > -1)
        {
            return false;
        }
        
        if (name.indexOf('#') > -1)
        {
            return false;
        }
        
        if (name.indexOf('~') > -1)
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * Each disallowed character becomes '-' unless it is at the start or end of the text or next
     * to a space, in which case it is dropped. Neighbours are read from the original text, not the
     * output, so a run of disallowed characters gives one hyphen each: "a&&b" gives "a--b", "/ab"
     * gives "ab", and "a /b" gives "a b". null throws NullPointerException.
     */
    public static String replaceInvalidsWithHyphens(String text)
    {
        StringBuffer newText = new StringBuffer();
        char curr;
        for (int i = 0; i < text.length(); i++)
        {
            curr = text.charAt(i);
            if (isValidPolicyChar(curr))
            {
                newText.append(curr);
            }
            else
            {
                // Invalid char
                // ... but only add if not on a boundry
                // ... and not adjacent to spaces
                boolean onBoundry = false;
                // Checking i == 0 before reading charAt(i-1), and the last index before
                // charAt(i+1), keeps the lookups inside the string.
                if (i == 0)
                {
                    onBoundry = true;
                }
                else if (text.charAt(i-1) == ' ')
                {
                    onBoundry = true;
                }
                else if (i == (text.length()-1))
                {
                    onBoundry = true;
                }
                else if (text.charAt(i+1) == ' ')
                {
                    onBoundry = true;
                }
                if (!onBoundry)
                {
                    newText.append('-');
                }
            }
        }
        return newText.toString();
    }
    
    /**
     * Rejects the same characters as isNameValid except '.' and ','; every other character,
     * including spaces, letters and digits, is valid.
     */
    protected static boolean isValidPolicyChar(char ch)
    {
        
        if (ch == '!')
        {
            return false;
        }

        if (ch == '?')
        {
            return false;
        }
                
        if (ch == '/')
        {
            return false;
        }
        
        if (ch == '\\')
        {
            return false;
        }
        
        if (ch == '=')
        {
            return false;
        }
        

        if (ch == '+')
        {
            return false;
        }
        
        if (ch == '&')
        {
            return false;
        }

        if (ch == '^')
        {
            return false;
        }
        
        if (ch == ';')
        {
            return false;
        }

        if (ch == '(')
        {
            return false;
        }

        if (ch == ')')
        {
            return false;
        }
        
        if (ch == '$')
        {
            return false;
        }
        
        if (ch == '`')
        {
            return false;
        }
        

        if (ch == '[')
        {
            return false;
        }

        if (ch == ']')
        {
            return false;
        }
        
        if (ch == '"')
        {
            return false;
        }
        
        if (ch == '{')
        {
            return false;
        }

        if (ch == '}')
        {
            return false;
        }
        
        if (ch == '<')
        {
            return false;
        }

        if (ch == '>')
        {
            return false;
        }
        
        if (ch == '#')
        {
            return false;
        }
        
        if (ch == '~')
        {
            return false;
        }
        
        return true;
    }
}
