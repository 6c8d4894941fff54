<h1>Term Mappings</h1>
<p>A policy is written in dictionary terms; a system knows only its own users, groups and objects. Term mappings join the two: on each system, every actor is mapped to users or groups, and every resource to objects such as libraries, files, folders, tables or views. Only mapped terms take effect when a policy is applied or checked on a system.</p>
<h2>Edit Term Mappings</h2>
<p>Choose a system and a term, then select in the tree the objects of the system that the term stands for. Mappings to objects that no longer exist on the system are listed apart, so that they can be removed.</p>
<h3>Sorting</h3>
<p>The lists of terms and objects can be sorted by each of their columns.</p>
<h3>Filtering</h3>
<p>Filters limit the objects that the tree shows, so that large systems stay quick to browse.</p>
<h3>Term Printable Summary</h3>
<p>The printable summary lists every term with the objects it is mapped to on the system.</p>
<h2>Mappings Accelerators</h2>
<p>An accelerator suggests mappings from what it finds on a system. It asks a few questions, then shows the mappings it suggests; you choose which of them to keep.</p>
<h3>Object Owner</h3>
<p>The object owner accelerator maps each resource to the objects that are owned by the users or groups of an actor.</p>
<h2>Mappings Summary</h2>
<p>The summary shows for each system how many terms are mapped and which terms are still unmapped.</p>
<a href="#top">(top)</a>
