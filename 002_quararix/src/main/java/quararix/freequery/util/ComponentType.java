/*
 * Enumerates thirteen component types, from combo boxes and date pickers to OTHER.
 */
package quararix.freequery.util;

public enum ComponentType{
	COMBOBOX,
	DROPDOWNTREE,
	DATETIMEPICK,
	REPORTDATEPICK,
	FREQDATEPICK,
	TEXTINPUT,
	OLAPMEMBERPARAM,
	OLAPMEMBERDIALOG,
	LISTDIALOG,
	LISTPANEL,
	TREEDIALOG,
	MULTICALENDAR,
	OTHER
	 
}
