<h1>Policies</h1>
<p>A policy says in words who may do what with which resources, and for what purpose. It is made of numbered statements such as <i>1. Accountants can change Payroll data.</i> Each statement is read against the dictionary: the words that are terms or synonyms of terms become the actors, actions, resources and purposes of the statement. A policy can also hold a structured portion, such as the password rules, that is answered as a list of questions.</p>
<h2>Creation Methodology</h2>
<p>Write one statement for each kind of access that is allowed. Access that no statement allows is denied when the policy is applied, so a policy lists what is permitted rather than what is forbidden.</p>
<h2>Open Policy</h2>
<p>Choose Policies and open a policy to work with it.</p>
<h3>Edit Structured</h3>
<p>The structured editor shows one statement at a time with the terms that were found in it. Change the statement and its terms are found again; a word that is not in the dictionary can be added to it from here.</p>
<h3>Edit Free Text</h3>
<p>The free text editor shows the whole policy as text. Save keeps the text; OK keeps it and returns to the policy.</p>
<h3>Matrix</h3>
<p>The matrix shows the actors against the resources, with the actions that each statement allows where they meet.</p>
<h3>Analyze</h3>
<p>Analyzing a policy lists the statements that cannot be carried out, such as statements with no actor or no resource.</p>
<h3>Printable Summary</h3>
<p>The printable summary shows the whole policy with its terms on one page.</p>
<h2>Import/Export</h2>
<p>A policy can be exported to a file and imported into another domain, where its terms are read against that domain's dictionary.</p>
<a href="#top">(top)</a>
