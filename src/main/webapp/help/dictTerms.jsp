<h1>Dictionary Terms</h1>
<p>The dictionary holds the words that policies are written in. Each term belongs to one of four categories:</p>
<ul>
<li><b>Actors</b> are the people or roles who use the systems, such as Accountants or Payroll clerks.</li>
<li><b>Actions</b> are what an actor may do with a resource, such as read, change or manage.</li>
<li><b>Resources</b> are the things that are protected, such as Payroll data or Customer files.</li>
<li><b>Purposes</b> are the reasons for which an access is allowed, such as auditing or billing.</li>
</ul>
<p>A term may have synonyms: other words that mean the same term in a policy statement. A name or synonym can be used by only one term of a category. To work with the terms, choose Dictionary, then the category. From there you can add, change and delete terms, import terms from a file and export the dictionary.</p>
<h2>Creation Methodology</h2>
<p>Start from the policy that you want to write. Every noun that names a person or a role becomes an actor, every noun that names protected data or objects becomes a resource, and every verb that names a kind of access becomes an action. Keep the terms general enough to be mapped on every system: a term is mapped later to the users, groups and objects of each system, so the same policy can be applied to systems of different kinds.</p>
<a href="#top">(top)</a>
