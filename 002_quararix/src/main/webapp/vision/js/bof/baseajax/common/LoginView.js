/*
 * Login view: a user name must be given before the form is sent.
 */
(function () {
	var form = document.forms[0];
	form.user.focus();
	form.onsubmit = function () {
		// blank names are not sent
		if (form.user.value.replace(/^\s+|\s+$/g, "") === "") {
			alert("${Login.UserRequired}");
			return false;
		}
		return true;
	};
})();
