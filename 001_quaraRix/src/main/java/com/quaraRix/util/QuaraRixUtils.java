/*
 * Wraps calls to a remote reporting server through ClientConnector: each public method opens its
 * own connection at the quararix.url system property or a fixed default, logs in, makes its remote
 * calls and closes the connection in a finally block. Catalog methods turn returned JSON into
 * QuaraRixNode objects: one level of children, a single node, or a whole subtree rebuilt from a
 * flat list by the recursive setChild. The two query methods open a paged data view, write the
 * total row count into the caller's Page and load the rows of its current page. Failures are
 * printed and turned into empty, partial or null results instead of being thrown.
 */
package com.quaraRix.util;

import com.quaraRix.bean.DataView;
import com.quaraRix.bean.Page;
import com.quaraRix.bean.QuaraRixNode;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import quararix.sdk.ClientConnector;
import quararix.sdk.InvokeResult;

public class QuaraRixUtils {
	
	
	
	/**
	 * Returns the direct children of nodeID, one node per JSON object, with alias stored as the
	 * nickname. On failed login or a failed call the list is empty; after an exception it holds
	 * the nodes built before the error.
	 */
	public static List<QuaraRixNode> getNode(String nodeID) {
		// The property is read on every call, so changing it affects later calls without a
		// restart.
		String Quararix_URL = System.getProperty("quararix.url", "http://203.0.113.10:8081/quararix");
		
		ClientConnector conn = new ClientConnector(Quararix_URL);
		InvokeResult result;
		JSONArray nodeArray;
		JSONObject nodeObj;
		QuaraRixNode node;
		List <QuaraRixNode> nodeList = new ArrayList<QuaraRixNode>();
		try {
			boolean loginSuceeded = conn.open("admin", "PASSWORD_PLACEHOLDER");
			if (loginSuceeded) {
				result = conn.remoteInvoke("CatalogService", "getChildElements",
				        new Object[] {nodeID});
				if  (result.isSucceed()){
					nodeArray = (JSONArray)result.getResult();
					int len = nodeArray.length();
					if (len>0) {
				        for (int i=0; i<len; i++) {
				        	nodeObj = nodeArray.getJSONObject(i);
				        	node = new QuaraRixNode();
				        	node.setId(nodeObj.getString("id"));
				        	node.setName(nodeObj.getString("name"));
				        	node.setNickName(nodeObj.getString("alias"));
				        	node.setType(nodeObj.getString("type"));
				        	node.setHasChild(nodeObj.getBoolean("hasChild"));
				        	nodeList.add(node);
				        }
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.close();
				conn=null;
			}
			
		}
		
		return nodeList;
	}
    /*
	 * 该函数为实现分页查询的查询函数
	 */
	public static DataView doQuery(String bizViewId, String params, Page page) {
		// bizViewId must not be null; a blank or whitespace-only id returns null before any
		// connection is made.
		if (bizViewId.trim().equals("")) return null;
		InvokeResult result;
    	boolean loginSuceeded = false;
        JSONObject infoMap;
        boolean getRowCount = true;
        
        String Quararix_URL = System.getProperty("quararix.url", "http://203.0.113.10:8081/quararix");
        
        ClientConnector conn = new ClientConnector(Quararix_URL);
		DataView data = new DataView();
        try {
        	loginSuceeded = conn.open("admin", "PASSWORD_PLACEHOLDER");
        	if (loginSuceeded) {
        		// The open call receives the view id, the value of page.getRowNum(), a flag asking
        		// for the total row count, and the parameter string; its result is read below as a
        		// JSON object with rowCount, reportClientId and fieldList.
        		result=conn.remoteInvoke("DataQueryService", "openLoadDataView", new Object[] {
        			    bizViewId,
        			    page.getRowNum(),
        			    getRowCount,
        			    params});
        		if (result.isSucceed()==false) {
        			return null;
        		} else{
        			infoMap = (JSONObject)result.getResult();
        			// The total is written into the caller's Page before the rows are loaded, so
        			// the Page is updated even when the load below fails and null is returned.
        			page.setTotalNum(infoMap.getInt("rowCount"));
            		// Rows are fetched for the report client id returned by the open call and the
            		// page number from page.getCurrentPage().
            		InvokeResult viewData = conn.remoteInvoke("DataQueryService", "loadViewData", new Object[] {
            				infoMap.getString("reportClientId"), 
            				page.getCurrentPage()});
            		data.setFieldNames(infoMap.getJSONArray("fieldList"));
            		if (viewData.isSucceed() == false) {
            			// On a failed load the opened view is closed before returning null.
            			conn.remoteInvoke("DataQueryService", "closeLoadDataView", new Object[] {
            				    infoMap.getString("reportClientId")});
            			return null;
            		}
            		data.setCells((List<List<String>>)JSONArray.toList(((JSONArray)viewData.getResult())));
        		}
        	} else {
        		return null;
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        	return null;
        } finally {
        	// This runs after the early return statements too, so the connection is closed on
        	// every path.
        	if (conn != null) {
        		conn.close();
        		conn=null;
        	}
        	
        }
        
   	 	return data;
	}
	
	/*
	 * 该函数为实现分页查询的查询函数
	 */
	public static JSONArray doQueryPage(String bizViewId, String params, Page page) {
		// Same remote sequence as doQuery, but it returns the raw JSON rows without field names;
		// callers read the total from the Page.
		if (bizViewId.trim().equals("")) return null;
		InvokeResult result;
    	boolean loginSuceeded = false;
        JSONObject infoMap;
        boolean getRowCount = true;
        
        String Quararix_URL = System.getProperty("quararix.url", "http://203.0.113.10:8081/quararix");
        
        ClientConnector conn = new ClientConnector(Quararix_URL);
        try {
        	loginSuceeded = conn.open("admin", "PASSWORD_PLACEHOLDER");
        	if (loginSuceeded) {
        		result=conn.remoteInvoke("DataQueryService", "openLoadDataView", new Object[] {
        			    bizViewId,
        			    page.getRowNum(),
        			    getRowCount,
        			    params});
        		// A failed open falls through to the final return null.
        		if (result.isSucceed()==false) {
        		} else{
        			infoMap = (JSONObject)result.getResult();
        			page.setTotalNum(infoMap.getInt("rowCount"));
            		InvokeResult viewData = conn.remoteInvoke("DataQueryService", "loadViewData", new Object[] {
            				infoMap.getString("reportClientId"), 
            				page.getCurrentPage()});
            		if (viewData.isSucceed() == false) {
            			conn.remoteInvoke("DataQueryService", "closeLoadDataView", new Object[] {
            				    infoMap.getString("reportClientId")});
            			return null;
            		}
            		return (JSONArray)viewData.getResult();
        		}
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        	return null;
        } finally {
        	if (conn != null) {
        		conn.close();
        		conn=null;
        	}
        	
        }
        
        // Reached when login fails or the open call does not succeed.
        return null;
	}
	
	/**
	 * Fetches one catalog element by id; returns null for an empty id or a failed login, and after
	 * an exception returns whatever node was built before it.
	 */
	public static QuaraRixNode getNodeInfo(String nodeID) {
		// Unlike doQuery the id is not trimmed, so an id of spaces is still sent to the server.
		if (nodeID.equals("")) return null;
		String Quararix_URL = System.getProperty("quararix.url", "http://203.0.113.10:8081/quararix");
		ClientConnector conn = new ClientConnector(Quararix_URL);
		InvokeResult result;
		JSONObject infoMap;
		QuaraRixNode nodeObj = null;
		try {
			boolean loginSuceeded = conn.open("admin", "PASSWORD_PLACEHOLDER");
			if (loginSuceeded) {
				result = conn.remoteInvoke("CatalogService", "getCatalogElementById",
				        new Object[] {nodeID});
				infoMap = JSONObject.fromBean(result.getResult());
				if (infoMap!=null) {
					nodeObj = new QuaraRixNode();
		        	nodeObj.setId(infoMap.getString("id"));
		        	nodeObj.setName(infoMap.getString("name"));
		        	nodeObj.setNickName(infoMap.getString("alias"));
		        	nodeObj.setHasChild(infoMap.getBoolean("hasChild"));
		        	nodeObj.setType(infoMap.getString("type"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.close();
				conn=null;
			}
			
		}
		return nodeObj;
	}
	
	/**
	 * Loads the whole subtree under id as a flat list of arrays and rebuilds it; each top-level
	 * entry becomes a node in the returned list, and an entry with children takes its subtree from
	 * the entries that follow.
	 */
	public static List<QuaraRixNode> getChildNode( String id) {
		String Quararix_URL = System.getProperty("quararix.url", "http://203.0.113.10:8081/quararix");
		ClientConnector conn = new ClientConnector(Quararix_URL);
		InvokeResult result;
		List<List> nodeList;
		List <QuaraRixNode> listNode = new ArrayList<QuaraRixNode>();
		try {
			boolean loginSuceeded = conn.open("admin", "PASSWORD_PLACEHOLDER");
			if (loginSuceeded) {

				result = conn.remoteInvoke("CatalogService", "getCompleteTreeById",
				        new Object[] {id});
				nodeList = JSONArray.toList(((JSONArray)result.getResult()));
		        // Starting at 1 skips the first entry of the flat list, which is never turned into
		        // a node.
		        int index =1;
		        int nodeLen = 0;
		        int len = nodeList.size();
		        QuaraRixNode node;
		        // The loop has no increment; index advances by one for a leaf or jumps past a
		        // whole subtree. Example: [root, A(9 fields), A1(7), A2(8), A2a(7), B(7)] reads A
		        // at 1, setChild reads A1 and A2 with A2a and returns 5, then B at 5 ends the loop
		        // with result [A, B].
		        for (;index<len;) {
		        	Object []tmpNode = nodeList.get(index).toArray();
		        	node = new QuaraRixNode();
		        	// Array positions map as 0 id, 1 name, 2 nickname, 4 type, 5 hide flag.
		        	node.setId(tmpNode[0].toString());
		        	node.setName(tmpNode[1].toString());
		        	// Prints name-->id to standard output for each top-level node.
		        	System.out.println(tmpNode[1].toString()+"-->"+tmpNode[0].toString());
		        	node.setNickName(tmpNode[2].toString());
		        	node.setType(tmpNode[4].toString());
		        	node.setIsHide(tmpNode[5].toString());
		        	
		        	nodeLen = tmpNode.length;
		       		        	
		        	if(nodeLen > 7) {
		        		node.setHasChild(true);
			        	node.setChildren(new ArrayList<QuaraRixNode>());
			        	index = setChild(nodeList, index + 1, nodeLen-7, node);
		        	} else{
		        		node.setHasChild(false);
		        		index++;
		        	}
		        	listNode.add(node);
		        }
		        
			}
			conn.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.close();
				conn=null;
			}
		}
		return listNode;
	}
	
	/*
	 * Reads len child entries starting at index in the flat tree list; an entry
	 * with more than 7 fields has (fields - 7) children following it.
	 * Returns the index after the last entry consumed.
	 */
	private static int setChild(List <List> nodeList, int index, int len, QuaraRixNode parentNode) {
		Object [] tmpNode;
    	QuaraRixNode node;
    	int nodeLen;
    	// Depth-first: a child's own subtree is consumed before the next sibling is read, so index
    	// always points at the next unread entry.
    	for (int i=0; i<len; i++) {
    		tmpNode = nodeList.get(index).toArray();
        	node = new QuaraRixNode();
        	node.setId(tmpNode[0].toString());
        	node.setName(tmpNode[1].toString());
        	node.setNickName(tmpNode[2].toString());
        	node.setType(tmpNode[4].toString());
        	node.setIsHide(tmpNode[5].toString());
        	nodeLen = tmpNode.length;
        	
        	if(nodeLen > 7) {
        		node.setHasChild(true);
            	node.setChildren(new ArrayList<QuaraRixNode>());
            	index = setChild(nodeList, index + 1, nodeLen-7, node);
        	} else{
        		node.setHasChild(false);
        		index++;
        	}
        	// Children are appended in list order to the parent's list, which the caller creates
        	// just before calling.
        	parentNode.getChildren().add(node);
    	}
    	// If the child count exceeds the entries left, nodeList.get throws
    	// IndexOutOfBoundsException, which getChildNode catches, keeping only the top-level nodes
    	// already added.
    	return index;

	}
}
