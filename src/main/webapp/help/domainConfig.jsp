<h1>Domain Configuration</h1>
<p>The domain is the set of systems that policies are applied to. Systems of four kinds can be managed: System i, AIX and Windows systems, and DB2 databases. Each system is known by a name, its host name, its kind and a description.</p>
<h2>Manage Systems</h2>
<p>Choose Systems to see the systems of the domain. From there you can work with each system and its term mappings.</p>
<h3>Add</h3>
<p>Give the new system a name that no other system uses, the host name at which it can be reached, its kind, and a description. The user ID and password for the system are asked for when the system is first used in a session.</p>
<h3>Properties</h3>
<p>Change the name, host name or description of a system. Renaming a system keeps its mappings and its history.</p>
<h3>Delete</h3>
<p>Deleting a system removes it from the domain together with its mappings. The system itself is not changed.</p>
<h3>Import/Export</h3>
<p>The description of a system and its mappings can be exported to a file and imported into another domain.</p>
<h2>Change Monitoring Statements</h2>
<p>Monitoring statements tell which objects of a system are audited. Their audit records are the data from which problems are predicted before a policy is applied.</p>
<a href="#top">(top)</a>
