/*
 * Describes one hierarchy in a query definition: its name and caption, the name and caption of its
 * dimension, and a list of Selection objects. clone builds a new instance field by field and
 * deep-copies the list by cloning each Selection, so changes to the copy's selections leave the
 * original untouched. equals compares only the selections and ignores every name and caption.
 */
package quararix.olap.query.querydefine;

import java.util.ArrayList;
import java.util.List;

public class HierarchyDefine implements Cloneable{
	public String getDimensionName() {
		return dimensionName;
	}

	public void setDimensionName(String dimensionName) {
		this.dimensionName = dimensionName;
	}

	public String getDimensionCaption() {
		return dimensionCaption;
	}

	public void setDimensionCaption(String dimensionCaption) {
		this.dimensionCaption = dimensionCaption;
	}

	/**
	 * Package-private and set only through the setters; toString skips this list when it is null.
	 */
	List<Selection> selections;
	String name;
	String caption;
	String dimensionName;
	String dimensionCaption;

	public List<Selection> getSelections() {
		return selections;
	}

	public void setSelections(List<Selection> selections) {
		this.selections = selections;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public Object clone() {
		// Builds a fresh object instead of calling super.clone(); each element is copied through
		// Selection.clone and cast back into a new ArrayList.
		HierarchyDefine cloneObj=new HierarchyDefine();
		cloneObj.setCaption(getCaption());
		cloneObj.setName(getName());
		cloneObj.setDimensionName(getDimensionName());
		cloneObj.setDimensionCaption(getDimensionCaption());
		List<Selection> cloneSelections=new ArrayList<Selection>();
		for (Selection selection : this.getSelections()) {
			cloneSelections.add((Selection)selection.clone());
        }
		cloneObj.setSelections(cloneSelections);
        return cloneObj;
    }

	/**
	 * Each line is indented by two tabs, and every selection is preceded by its own "Selection:"
	 * header line.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("\t\tHierarchy Caption:" + getCaption() + "\n");
		sb.append("\t\tHierarchy Name:" + getName() + "\n");
		sb.append("\t\tDimension Caption:" + getDimensionCaption() + "\n");
		sb.append("\t\tDimension Name:" + getDimensionName() + "\n");
		
		if (selections != null) {
			for (int i = 0, cnt = selections.size(); i < cnt; i++) {
				Selection selection = selections.get(i);
				sb.append("\t\tSelection:\n");
				sb.append(selection.toString());
			}
		}
		return sb.toString();
	}
	
	public int hashCode() {
		return super.hashCode();
	}
	
    /**
     * Equal when sizes match and each of the other object's selections is found here through
     * indexOf, which uses Selection.equals; so [a,b] equals [b,a]. Only the other list is looked
     * up, so this [a,b] against other [a,a] returns true, while this [a,a] against other [a,b]
     * returns false.
     */
    public boolean equals(Object obj) {
        if(obj instanceof HierarchyDefine){
        	HierarchyDefine other=(HierarchyDefine)obj;
        	if(other.getSelections().size()==this.getSelections().size()){
        		for(Selection selection:other.getSelections()){
        			if(this.getSelections().indexOf(selection)<0){
        				return false;
        			}
        		}
        		return true;
        	}else{
        		return false;
        	}
        }
        return false;
    }
}
