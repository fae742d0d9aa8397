/*
 * Exposes parameter panels as a JAX-WS web service and as a framework module. openParameterPanel
 * creates a panel, and almost every later call passes that panel's client id together with a
 * parameter id, mirroring the IParameterPanel lookups. registerProvider ties each ParamType to an
 * IParamValueProvider class.
 */
package quararix.param;

import java.util.ArrayList;
import java.util.List;

import javax.jws.WebService;

import quararix.framework.IModule;

@WebService
public interface IParameterPanelService extends IModule {

	/**
	 * Takes a class rather than an instance, one per ParamType value (OLTP, OLAP, PAGE or DP).
	 */
	public void registerProvider(ParamType paramType, Class<? extends IParamValueProvider> providerClass);

	public IParameterPanel openParameterPanel();

	public ArrayList<ArrayList<String>> getParamChildValue(String clientId, String parameterId, String keyWord, String startLocation);
	
	/**
	 * Returns a single String rather than the nested lists of getParamChildValue.
	 */
	public String getParamAllChildrenValue(String clientId, String parameterId, String keyWord, String startLocation);

	public ArrayList<ArrayList<String>> getParamRootValue(String clientId, String parameterId);

	public ArrayList<String> getParamDefaultValue(String clientId, String parameterId);

	public ArrayList<ArrayList<String>> getParamStandbyValue(String clientId, String parameterId);

	/**
	 * Reports the outcome as a boolean instead of returning values.
	 */
	public boolean setParamValue(String clientId, String parameterId, String paramCaption, String value);

	/**
	 * Resolves a client id back to the panel that openParameterPanel returned.
	 */
	IParameterPanel getParameterPanel(String clientId);

	public ArrayList<ArrayList<String>> searchOlapParamValue(String clientId, String parameterId, Object evt, int rownum, int start);

	public String[] getParameterValue(String clientId, String paramId);

	public List<String> getRelatedOutputParameterIdList(String clientId, String parameterId);

	/**
	 * Takes the same arguments as getParamChildValue, as a separate operation of the web service.
	 */
	public ArrayList<ArrayList<String>> getParamChildValueWS(String clientId, String parameterId, String keyWord, String startLocation);

	public List<List<String>> getOlapParamMemberChildren(String clientId, String parameterId, String parentLevel, String parentMember, int cnt, int start);

	public List<List<String>> getOlapParamHierarchyRootMembers(String clientId, String parameterId, String parentLevel, String parentMember, int cnt, int start);

	public List<List<String>> getOlapParamLevelMembers(String clientId, String parameterId, String parentLevel, String parentMember, int cnt, int start);
}
