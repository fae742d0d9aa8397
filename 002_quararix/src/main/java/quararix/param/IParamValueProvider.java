/*
 * Contract for a source of parameter values: init receives the owning parameter panel and close
 * ends the provider's use. Each lookup takes the IParameter itself. Most return nested string
 * lists. Calls that take cnt and start return a window of OLAP members below parentLevel and
 * parentMember.
 */
package quararix.param;

import java.util.ArrayList;
import java.util.List;

public interface IParamValueProvider {
	void init(IParameterPanel paramPanel);

	void close();

	/**
	 * The only lookup that returns a flat list of strings; the OLAP variant below returns nested
	 * lists.
	 */
	ArrayList<String> getParamDefaultValue(IParameter param);

	ArrayList<ArrayList<String>> getOlapParamDefaultValue(IParameter param);

	public ArrayList<ArrayList<String>> getParamRootValue(IParameter param);

	public ArrayList<ArrayList<String>> getParamStandbyValue(IParameter param);

	public ArrayList<ArrayList<String>> getParamChildValue(IParameter param,
			String keyWord, String startLocation);

	List<String> getRelatedOutputParameterIdList(IParameter param);

	/**
	 * Returns nothing; it writes the default into the parameter's current value.
	 */
	void setParamCurrentValueFromDefaultValue(IParameter param);

	public ArrayList<ArrayList<String>> searchTreeParamValueByKeyword(
			IParameter param, String condition, String keyWord);

	ArrayList<ArrayList<String>> searchOlapParamValue(IParameter param,
			Object evt, int rownum, int start);

	ArrayList<ArrayList<String>> getParamTreeStandByValue(IParameter param);

	public List<List<String>> getOlapParamMemberChildren(IParameter param,
			String parentLevel, String parentMember, int cnt, int start);
	
	public List<List<String>> getOlapParamHierarchyRootMembers(IParameter param, String parentLevel, String parentMember, int cnt,
			int start);
		
	public List<List<String>> getOlapParamLevelMembers(IParameter param, String parentLevel, String parentMember, int cnt, int start);
}
