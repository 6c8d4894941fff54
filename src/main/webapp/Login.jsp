<%-- The login form. --%>
<div class="individualPageMainDiv">
<h2>Log in</h2>
<form action="login.do" method="post">
<table>
<tr><td>User name:</td></tr>
<tr><td><input class="te1" type="text" size="25" name="username" id="username" /></td></tr>
<tr><td>Password:</td></tr>
<tr><td><input class="te1" type="password" size="25" name="password" id="password" /></td></tr>
<tr><td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="Log in" name="Login" id="Login" /></td></tr>
</table>
</form>
</div>
