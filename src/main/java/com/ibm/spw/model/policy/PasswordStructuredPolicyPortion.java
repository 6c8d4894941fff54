/*
 * Holds a fixed set of six numbered password-policy questions and the answers recorded against
 * them, keyed by question number. The constructor fills mapQuestions once;
 * createPolicyQuestionAnswer then stores or replaces an answer under the same Integer key, and
 * removePolicyQuestionAnswer drops it. Lookups and the vector getters read from those two maps and
 * ignore the locale argument. Dirty tracking combines the inherited bDirty flag, set on every
 * answer creation and on each successful removal, with the dirty state of each stored answer.
 */
package com.ibm.spw.model.policy;

import com.ibm.spw.plugins.interfaces.AbstractStructuredPolicyPortion;
import com.ibm.spw.utils.OrderMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class PasswordStructuredPolicyPortion extends AbstractStructuredPolicyPortion {
    public static final String copyright = "Copyright IBM 2006";
    
    /**
     * Question definitions keyed by Integer question number, filled only in the constructor.
     */
    protected Map mapQuestions      = new OrderMap();
    /**
     * Answers keyed by Integer question number, so there is at most one answer per question; a new
     * answer for the same number replaces the old one.
     */
    protected Map mapAnswers        = new HashMap();
    
    
    /**
     * Question numbers, used both as each question's own number and as its map key.
     */
    public static final int MIN_LENGTH         = 1;
    public static final int MAX_LENGTH         = 2;
    public static final int EXPIRATION         = 3;
    public static final int MIN_NUM_DIGITS     = 4;
    public static final int MIN_NUM_SPECIALS   = 5;
    public static final int MIN_BEFORE_REPEAT  = 6;
    
    
    /**
     * Registers all six questions, each with its constant as both number and key and with answer
     * data type 1.
     */
    public PasswordStructuredPolicyPortion() {
        PolicyQuestion pq = new PolicyQuestion();
        pq.setQuestionNumber(MIN_LENGTH);
        pq.setQuestionText("What is the minimum password length?");
        pq.setAnswerDataType(1);
        mapQuestions.put(new Integer(MIN_LENGTH), pq);
        
        pq = new PolicyQuestion();
        pq.setQuestionNumber(MAX_LENGTH);
        pq.setQuestionText("What is the maximum password length?");
        pq.setAnswerDataType(1);
        mapQuestions.put(new Integer(MAX_LENGTH), pq);
        
        pq = new PolicyQuestion();
        pq.setQuestionNumber(EXPIRATION);
        pq.setQuestionText("How often must a user change the password (in days)?");
        pq.setAnswerDataType(1);
        mapQuestions.put(new Integer(EXPIRATION), pq);
        
        pq = new PolicyQuestion();
        pq.setQuestionNumber(MIN_NUM_DIGITS);
        pq.setQuestionText("What is the minimum number of digits a user must have in a password?");
        pq.setAnswerDataType(1);
        mapQuestions.put(new Integer(MIN_NUM_DIGITS), pq);
        
        pq = new PolicyQuestion();
        pq.setQuestionNumber(MIN_NUM_SPECIALS);
        pq.setQuestionText("What is the minimum number of special characters a user must have in a password?");
        pq.setAnswerDataType(1);
        mapQuestions.put(new Integer(MIN_NUM_SPECIALS), pq);
        
        pq = new PolicyQuestion();
        pq.setQuestionNumber(MIN_BEFORE_REPEAT);
        pq.setQuestionText("How many passwords must be used before one can be repeated?");
        pq.setAnswerDataType(1);
        mapQuestions.put(new Integer(MIN_BEFORE_REPEAT), pq);
    }
    
    
        
    /*
     *  (non-Javadoc)
     * @see com.ibm.spw.plugins.interfaces.StructuredPolicyPortionInterface#getPolicyQuestion(int, java.util.Locale)
     */
    public PolicyQuestion getPolicyQuestion(int questionNumber, Locale locale) {
        // Returns null for a number with no question, such as 0 or 7.
        return (PolicyQuestion) mapQuestions.get(new Integer(questionNumber));
    }
    
    
    /*
     *  (non-Javadoc)
     * @see com.ibm.spw.plugins.interfaces.StructuredPolicyPortionInterface#getPolicyQuestionAnswer(int, java.util.Locale)
     */
    public PolicyQuestionAnswer getPolicyQuestionAnswer(int questionNumber, Locale locale) {
        // Returns null when no answer has been created for that number or it has since been
        // removed.
        return (PolicyQuestionAnswer) mapAnswers.get(new Integer(questionNumber));
    }
    
    
    /*
     *  (non-Javadoc)
     * @see com.ibm.spw.plugins.interfaces.StructuredPolicyPortionInterface#getPolicyQuestionAnswers(java.util.Locale)
     */
    public Vector getPolicyQuestionAnswers(Locale locale) {
        // Copies the answers into a new vector, so the caller can change the vector without
        // touching mapAnswers; the order is whatever the HashMap yields, not question order.
        Vector vAnswers = new Vector();
        vAnswers.addAll(mapAnswers.values());
        return vAnswers;
    }
    
    
    /*
     *  (non-Javadoc)
     * @see com.ibm.spw.plugins.interfaces.StructuredPolicyPortionInterface#getPolicyQuestions(java.util.Locale)
     */
    public Vector getPolicyQuestions(Locale locale) {
        // A fresh vector, but the question objects in it are the same ones this portion keeps, so
        // changes to them are seen here.
        Vector vQuestions = new Vector();
        vQuestions.addAll(mapQuestions.values());
        return vQuestions;
    }
    
    /*
     *  (non-Javadoc)
     * @see com.ibm.spw.plugins.interfaces.StructuredPolicyPortionInterface#isAnswerSetComplete()
     */
    public boolean isAnswerSetComplete() {
        return super.isAnswerSetComplete();
    }

    /*
     *  (non-Javadoc)
     * @see com.ibm.spw.plugins.interfaces.StructuredPolicyPortionInterface#createPolicyQuestionAnswer(int, java.lang.Object)
     */
    public PolicyQuestionAnswer createPolicyQuestionAnswer(int questionNumber, Object answer) {
        // Marks the portion dirty even when an answer for this number already existed, because the
        // stored object is replaced. The number is not checked against the six questions, so any
        // int gets an entry.
        bDirty = true;
        PolicyQuestionAnswer pqa = new PolicyQuestionAnswer();
        pqa.setPolicyPortion(this);
        pqa.setQuestionNumber(questionNumber);
        pqa.setAnswer(answer);
        mapAnswers.put(new Integer(questionNumber), pqa);
        return pqa;
    }
    
    
    /*
     *  (non-Javadoc)
     * @see com.ibm.spw.plugins.interfaces.StructuredPolicyPortionInterface#getPortionName()
     */
    public String getPortionName() {
        return "Password Policy";
    }
    
    /*
     *  (non-Javadoc)
     * @see com.ibm.spw.plugins.interfaces.StructuredPolicyPortionInterface#isDirty()
     */
    public boolean isDirty() {
        // A portion whose own flag is clear is still dirty if any stored answer reports itself
        // dirty; with no answers the result is false.
        if (bDirty) {
            return true;
        }
        Iterator itAnswers = this.mapAnswers.values().iterator();
        PolicyQuestionAnswer pqa;
        while (itAnswers.hasNext()) {
            pqa = (PolicyQuestionAnswer) itAnswers.next();
            if (pqa.isDirty()) {
                return true;
            }
        }
        return false;
        
        
    }
    
    /*
     *  (non-Javadoc)
     * @see com.ibm.spw.plugins.interfaces.StructuredPolicyPortionInterface#clearDirty()
     */
    public void clearDirty() {
        // Clears both the own flag and each answer's flag, so isDirty returns false until the next
        // change.
        bDirty = false;
        Iterator itAnswers = this.mapAnswers.values().iterator();
        PolicyQuestionAnswer pqa;
        while (itAnswers.hasNext()) {
            pqa = (PolicyQuestionAnswer) itAnswers.next();
            pqa.clearDirty();
        }
    }
    
    public void removePolicyQuestionAnswer(int questionNumber) {
        // Only an actual removal marks the portion dirty; removing a number that has no answer
        // leaves the flag alone.
        if (this.mapAnswers.remove(new Integer(questionNumber)) != null) {
            bDirty = true;
        }
    }
     
}
