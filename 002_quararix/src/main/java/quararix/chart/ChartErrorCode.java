/*
 * Chart error codes whose toString returns a message looked up by the constant's name through a
 * MessageHelper for this enum. Printing a code therefore yields its message text.
 */
package quararix.chart;

import quararix.util.MessageHelper;

public enum ChartErrorCode {
	CANNOT_FIND_OPTIONS_BUILDER,
	CHARTID_CANNOT_BE_NULL,
	RESID_CANNOT_BE_NULL,
	CHART_TYPE_CANNOT_BE_NULL,
	XFIELD_CANNOT_BE_NULL,
	YFIELD_CANNOT_BE_NULL,
	CHART_INFO_CONVERT_RESULT_IS_NULL,
	CHART_INFO_CONVERT_FAIL,
	MAP_DATA_FILE_MISSING,
	MAP_DATA_FILE_ERROR,
	MAP_ID_IS_EMPTY,
	CANNOT_FIND_MAP_AREA_BY_ID,
	CATALOG_ELEMENT_TYPE_ERROR,
	UNKOWN_ERROR;
	
	private static final MessageHelper HELPER = MessageHelper.getInstance(ChartErrorCode.class);

	@Override  
    public String toString() {
        return HELPER.getMessage(name());
    }  
}
