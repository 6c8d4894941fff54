<h1>Event History</h1>
<p>Every policy action is kept in the history of each system it ran on: applying a policy, previewing it, checking compliance and predicting problems. Choose History, then a system, to see its events with the time, the user and the policy of each.</p>
<p>Select an event to see its details: for an apply, the statements that were run with their results; for a compliance check, the report of that check.</p>
<h2>Undo</h2>
<p>Before a policy is applied, the state of every object that it changes is kept. Undo on an apply event restores the objects of that system to the state they had before the policy was applied. You are asked to confirm before anything is changed.</p>
<a href="#top">(top)</a>
