/*
 * Keeps a policy in two linked forms, its text and its list of rules, and rebuilds one from the
 * other lazily according to iPolicyState. Setting the text marks it TEXT_NEW, and any rule access
 * first calls parseText, which asks the parser plugin for rules and attaches dictionary word
 * phrases. Adding, removing or flagging rules marks RULES_NEW, and getOriginalText or synch then
 * calls createText to renumber the rules into text. Dictionary helpers link each rule's phrases to
 * terms per term type, and dirty checks cover the policy's own flag, each rule and each structured
 * portion.
 */
package com.ibm.spw.model.policy;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.NamedObject;
import com.ibm.spw.model.SecurityDomain;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.dictionary.ReadOnlyDomainDictionary;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.PolicyParser;
import com.ibm.spw.plugins.interfaces.PolicyStatementTypeDescriptor;
import com.ibm.spw.plugins.interfaces.StructuredPolicyPortionInterface;
import com.ibm.spw.utils.RemovelessIterator;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Policy extends NamedObject {
    /**
     * Sync states: MATCH means text and rules agree, TEXT_NEW means the text is newer and the
     * rules must be reparsed, RULES_NEW means the rules are newer and the text must be
     * regenerated.
     */
    public static int MATCH       = 0;
    public static int TEXT_NEW    = 1;
    public static int RULES_NEW   = 2;
    
    public static final String copyright = "Copyright IBM 2006";
        
    protected Vector vRules                   = new Vector();
    protected String sOriginalText            = "";
    protected int iPolicyState                = MATCH;
   
    protected SecurityDomain sdDomain         = null;
    protected LoggingInterface logger;
    protected DomainDictionary ddDictionary   = null;
    
    
    /**
     * Structured portions attached to this policy; they take part in isDirty and clearDirty.
     */
    protected Vector vStructuredPolicyPortions = new Vector();
    protected boolean bReadOnly = false;
    
    
    public Policy(String name, String description, SecurityDomain domain, LoggingInterface logger, DomainDictionary dd, boolean bReadOnly) {
        super(name, description, "Policy");
        this.sdDomain = domain;
        this.logger = logger;
        this.ddDictionary = dd;
        this.bReadOnly = bReadOnly;
    }
    
    public void addRule(Rule rule) {
        // Parses pending text first; otherwise a later parseText would clear vRules and drop the
        // rule added here.
        if (iPolicyState == TEXT_NEW) {
            parseText();
        }
        
        bDirty = true;
        iPolicyState = RULES_NEW;
        vRules.add(rule);
        rule.setPolicy(this);
    }
    
    public Iterator getRules() {
        if (iPolicyState == TEXT_NEW) {
            parseText();
        }
        // Wrapped so callers can walk the rules but not remove them through the iterator;
        // removeRule is the way to remove one.
        return new RemovelessIterator(vRules.iterator());
    }
    
    public Iterator getRules(String ruleType) {
        if (iPolicyState == TEXT_NEW) {
            parseText();
        }
        // Collects matching rules into a new vector, so the returned iterator does not touch
        // vRules. A null ruleType matches only rules without a descriptor, since equals with a
        // null argument is false by contract.
        Vector    vTypeRules = new Vector();
        Iterator  itRules = vRules.iterator();
        Rule      rule;
        
        while (itRules.hasNext()) {
            rule = (Rule) itRules.next();
            
            PolicyStatementTypeDescriptor pstd = rule.getTypeDescriptor();
            if (pstd != null) {
            	if (pstd.getStatementType().equals(ruleType))
            		vTypeRules.add(rule);
            } else {
            	if (ruleType == null)
            		vTypeRules.add(rule);
            }
        }
        
        return vTypeRules.iterator();
    }
    
    public Rule getRule(int index) {
        if (iPolicyState == TEXT_NEW) {
            parseText();
        }
        // An index at or past the end returns null instead of throwing; with two rules, getRule(2)
        // gives null.
        if (vRules.size() <= index) {
            return null;
        }
        
        return (Rule) vRules.get(index);
    }
    
    public void setOriginalText(String text) {
        // The rules are not reparsed here; the next rule access or synch does it.
        iPolicyState = TEXT_NEW;
        bDirty = true;
        sOriginalText = text;
    }
    
    public String getOriginalText() {
        if (iPolicyState == RULES_NEW) {
            createText();
        }
        return sOriginalText;
    }
    
    public void synch() {
        // After createText the state is MATCH, so the second check fires only when the text was
        // newer, and at most one rebuild runs.
        if (iPolicyState == RULES_NEW) {
            createText();
        }
        if (iPolicyState == TEXT_NEW) {
            parseText();
        }                
    }
    
    protected void parseText() {
        // The old rules are discarded before parsing; if parsing throws, the state stays TEXT_NEW
        // so the next rule access parses again.
        vRules.clear();
        
        // At the moment we only parse resource access rules
        Iterator itPlugins = SPWEnv.getPluginManager().getPlugins("com.ibm.spw.plugins.interfaces.PolicyStatementTypeDescriptor").iterator();
        PolicyStatementTypeDescriptor pstd = null;
        // Picks the descriptor whose statement type is "Resource Access". If none matches, pstd is
        // left as the last plugin visited, or null when there are none.
        while (itPlugins.hasNext()) {
        	pstd = (PolicyStatementTypeDescriptor)itPlugins.next();
        	
        	if (pstd.getStatementType().equals("Resource Access")) 
        		break;
        }
        
        try {
            PolicyParser parser = (PolicyParser) SPWEnv.getPluginManager().getPlugin("com.ibm.spw.plugins.interfaces.PolicyParser");
            // Each parsed rule is tied to this policy and given the chosen descriptor before it is
            // stored.
            Rule[] rules = parser.parsePolicy(sOriginalText);
            
            for (int iLoop=0; iLoop<rules.length; iLoop++) {
                rules[iLoop].setPolicy(this);
                rules[iLoop].setTypeDescriptor(pstd);
                vRules.add(rules[iLoop]);
            }
            
            // Phrases are linked to dictionary terms before the state becomes MATCH; an exception
            // anywhere in this block is only logged.
            buildWordPhrases(this.ddDictionary);
            iPolicyState = MATCH;
        } catch (Exception e) {
            logger.log(this, "parseText", 0, 1, e);
        }
    }
    
    public void addTermsForPhrases(ReadOnlyDomainDictionary dictionary) {
        // Unlike the rule getters, this walks vRules as they stand, without reparsing pending
        // text.
        Iterator itRules = vRules.iterator();
        while (itRules.hasNext()) {
            Rule ruleTemp = (Rule) itRules.next();
            addTermsForRule(dictionary, ruleTemp);
        }
    }
    
    
    protected void addTermsForRule(ReadOnlyDomainDictionary dictionary, Rule rule) {
         // Visits the six term types in a fixed order; building and removing phrases use the same
         // order.
         addTermsForRuleForType(dictionary, rule, 3);
         addTermsForRuleForType(dictionary, rule, 1);
         addTermsForRuleForType(dictionary, rule, 6);
         addTermsForRuleForType(dictionary, rule, 5);
         addTermsForRuleForType(dictionary, rule, 4);
         addTermsForRuleForType(dictionary, rule, 2);
    }
    
    protected void addTermsForRuleForType(ReadOnlyDomainDictionary dictionary, Rule rule, int iTermType) {
        Iterator itWordPhrases = rule.getWordPhrases(iTermType);
        while (itWordPhrases.hasNext()) {
            WordPhrase wpTemp = (WordPhrase) itWordPhrases.next();
            
            // Only phrases with no term yet are looked up, so existing links are kept; if findTerm
            // returns null the phrase stays unlinked.
            if (wpTemp.getTerm() == null) {
                wpTemp.setTerm(dictionary.findTerm(wpTemp.getPhrase(), iTermType));
            }
        }
    }
    
    
    protected void buildWordPhrases(ReadOnlyDomainDictionary dictionary) {
        Iterator itRules = vRules.iterator();
        while (itRules.hasNext()) {
            Rule ruleTemp = (Rule) itRules.next();
            buildWordPhrasesForRule(dictionary, ruleTemp);
        }
    }
    
    public static void buildWordPhrasesForRule(ReadOnlyDomainDictionary dictionary, Rule rule) {
        boolean bChanged = false;
    
        buildWordPhrasesForType(dictionary, rule, 3);
        buildWordPhrasesForType(dictionary, rule, 1);
        buildWordPhrasesForType(dictionary, rule, 6);
        buildWordPhrasesForType(dictionary, rule, 5);
        buildWordPhrasesForType(dictionary, rule, 4);
        buildWordPhrasesForType(dictionary, rule, 2);
    }
    
    protected static void buildWordPhrasesForType(ReadOnlyDomainDictionary dictionary, Rule rule, int iTermType) {
        Iterator itTerms = rule.getTerms(iTermType);
        while (itTerms.hasNext()) {
            String sTerm = (String) itTerms.next();
                    
            WordPhrase  wpTemp = new WordPhrase();
            // The lookup uses the lower-cased term while the phrase keeps the text as written: a
            // term "Payroll" is looked up as "payroll" but stored as "Payroll".
            DictionaryTerm      termTemp = dictionary.findTerm(sTerm.toLowerCase(), iTermType);
            wpTemp.setTerm(termTemp);
            wpTemp.setPhrase(sTerm);
                    
            rule.addPhrase(iTermType, wpTemp);
        }
    }
    
    protected void removeOldWordPhrases(ReadOnlyDomainDictionary dictionary) {
        Iterator itRules = vRules.iterator();
        while (itRules.hasNext()) {
            Rule ruleTemp = (Rule) itRules.next();
            removeOldWordPhrasesForRule(dictionary, ruleTemp);
        }
    }
    
    public static void removeOldWordPhrasesForRule(ReadOnlyDomainDictionary dictionary, Rule rule) {
        boolean bChanged = false;
      
        removeOldWordPhrasesForType(dictionary, rule, 3);
        removeOldWordPhrasesForType(dictionary, rule, 1);
        removeOldWordPhrasesForType(dictionary, rule, 6);
        removeOldWordPhrasesForType(dictionary, rule, 5);
        removeOldWordPhrasesForType(dictionary, rule, 4);
        removeOldWordPhrasesForType(dictionary, rule, 2);
    }
    
    
    protected static void removeOldWordPhrasesForType(ReadOnlyDomainDictionary dictionary, Rule rule, int iTermType) {
        Iterator  itPhrases = rule.getWordPhrases(iTermType);
        WordPhrase wpTemp;
        String sTerm;
        // Matches are collected first and removed after the loop, so the rule's phrases are not
        // changed while its iterator is still in use.
        List      toRemove = new Vector();
        while (itPhrases.hasNext()) {
            wpTemp = (WordPhrase) itPhrases.next();
            sTerm = wpTemp.getPhrase();
            // A phrase whose text no longer has a term in the dictionary is dropped; the term is
            // also removed from the rule only when the phrase had been linked to one.
            if (dictionary.findTerm(sTerm, iTermType) == null) {
                if (wpTemp.getTerm() != null) {
                    rule.removeTerm(iTermType, sTerm);
                }
                toRemove.add(wpTemp);
            }
        }
        Iterator itRemove = toRemove.iterator();
        while (itRemove.hasNext()) {
            wpTemp = (WordPhrase) itRemove.next();
            rule.removePhrase(iTermType, wpTemp);
        }
    }
    
    
    protected void createText() {
        StringBuffer sbText = new StringBuffer();
        Iterator  itRules = vRules.iterator();
        Rule      rule;
        int       iNumber = 1;
        
        while (itRules.hasNext()) {
            rule = (Rule) itRules.next();
            
            // Numbers the rules from 1, with two spaces and one line per rule: rules with texts A
            // and B give "1.  A\n2.  B\n", and no rules give an empty text.
            sbText.append(new StringBuffer(String.valueOf(iNumber)).append(".  ").toString());
            sbText.append(rule.getOriginalText());
            sbText.append("\n");
            
            iNumber++;
        }
        
        sOriginalText = sbText.toString();
        iPolicyState = MATCH;
    }
    
    public SecurityDomain getSecurityDomain() {
        return sdDomain;
    }


    public void setID(int id) {
        iID = id;
    }
    
    public int getNewnessState() {
        return iPolicyState;
    }
    
    public void clearDirty() {
        super.clearDirty();
        // Also resets the sync state, so a pending text or rule change counts as matched and no
        // rebuild follows; each structured portion is cleared too.
        iPolicyState = MATCH;
        
        
        Iterator itPolicyPortions = this.vStructuredPolicyPortions.iterator();
        StructuredPolicyPortionInterface sppi;
        while(itPolicyPortions.hasNext()) {
            sppi = (StructuredPolicyPortionInterface) itPolicyPortions.next();
            sppi.clearDirty();
        }
    }
    
    
    
    public void rulesChanged() {
        // Marks the text stale after a rule was changed in place, so the next getOriginalText or
        // synch regenerates it.
        iPolicyState = RULES_NEW;
    }



    public void removeRule(int index) {
        // Parses pending text first so the index refers to the current rule list; an out-of-range
        // index makes Vector.remove throw.
        if (iPolicyState == TEXT_NEW) {
            parseText();
        }
        
        bDirty = true;
        iPolicyState = RULES_NEW;
        vRules.remove(index);
    }
    
    public boolean isDirty() {
        // Dirty if the inherited flag, any rule or any portion says so, stopping at the first one
        // found.
        if (super.isDirty()) {
            return true;
        }
        Iterator itRules = this.vRules.iterator();
        Rule     rule;
        StructuredPolicyPortionInterface sppi;
        while (itRules.hasNext()) {
            rule = (Rule) itRules.next();
            if (rule.isDirty()) {
                return true;
            }
        }
        
        Iterator itPolicyPortions = this.vStructuredPolicyPortions.iterator();
        while(itPolicyPortions.hasNext()) {
            sppi = (StructuredPolicyPortionInterface) itPolicyPortions.next();
            if (sppi.isDirty()) {
                return true;
            }
        }
        
        return false;
    }
    
    
    public Vector getStructuredPolicyPortions() {
        // Returns the live vector, not a copy, so portions added through it join the dirty checks
        // and clearDirty.
        return this.vStructuredPolicyPortions;
    }
    
    
    public StructuredPolicyPortionInterface getStructuredPortion(String portionName) {
        Iterator itPortion = vStructuredPolicyPortions.iterator();
        StructuredPolicyPortionInterface sppi;
        while (itPortion.hasNext()) {
            sppi = (StructuredPolicyPortionInterface)itPortion.next();
            // Returns the first portion whose name equals the given one, or null; a null name
            // never matches.
            if (sppi.getPortionName().equals(portionName)) {
                return sppi;
            }
        }
        return null;
    }

    public boolean isReadOnly() {
        return this.bReadOnly;
    }

    public DomainDictionary getDictionary() {
        return this.ddDictionary;
    }

    public void setDictionary(DomainDictionary dictionary) {
        // Links phrases to the new dictionary's terms, then removes the phrases it no longer
        // knows; pending text is not reparsed first, so only the current rules are covered.
        this.ddDictionary = dictionary;
        this.buildWordPhrases(this.ddDictionary);
        this.removeOldWordPhrases(this.ddDictionary);
    }
}
