/*
 * A client's set of parameters, keyed by id and reachable through getParams and getParameter, and
 * identified by getClientId. Most value lookups mirror IParamValueProvider but take a parameter id
 * instead of an IParameter. Current values can be read as ParamValue objects, as one string or as
 * a string array per id.
 */
package quararix.param;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import quararix.freequery.expression.ParamValue;

public interface IParameterPanel {
	public abstract void addParameter(IParameter param);

	public abstract void removeParameter(String id);

	public abstract Object getParameterStandByValue(String parameterId);

	void close();

	String getClientId();

	Map<String, ParamValue> getParamValues();

	String getParamValuesAsString();

	/**
	 * Caption and value are set separately, so the panel can keep both the displayed text and the
	 * underlying value.
	 */
	void setParameterValue(String paramId, String caption, String value);

	ArrayList<String> getParamDefaultValue(String param);

	ArrayList<ArrayList<String>> getOlapParamDefaultValue(String parameterId);

	ArrayList<ArrayList<String>> getParamRootValue(String parameterId);

	ArrayList<ArrayList<String>> getParamStandbyValue(String parameterId);

	ArrayList<ArrayList<String>> getParamChildValue(String parameterId,
			String keyWord, String startLocation);

	List<String> getRelatedOutputParameterIdList(String parameterId);

	Map<String, IParameter> getParams();

	/**
	 * Unlike its neighbours, this takes the IParameter object rather than its id.
	 */
	void setParamCurrentValueFromDefaultValue(IParameter iParameter);

	public ArrayList<ArrayList<String>> searchTreeParamValueByKeyword(
			String parameterId, String condition, String keyWord);

	ArrayList<ArrayList<String>> searchOlapParamValue(String parameterId,
			Object evt, int rownum, int start);

	/**
	 * Lets a caller check whether a value is set before reading it with getParameterValue.
	 */
	boolean hasParameterValue(String paramId);
	
	IParameter getParameter(String paramId);

	String[] getParameterValue(String paramId);

	ArrayList<ArrayList<String>> getParamTreeStandByValue(String parameterId);

	List<List<String>> getOlapParamMemberChildren(String parameterId,
			String parentLevel, String parentMember, int cnt, int start);

	List<List<String>> getOlapParamHierarchyRootMembers(String parameterId,
			String parentLevel, String parentMember, int cnt, int start);

	List<List<String>> getOlapParamLevelMembers(String parameterId,
			String parentLevel, String parentMember, int cnt, int start);

}
