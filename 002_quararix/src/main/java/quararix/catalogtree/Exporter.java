/*
 * Base for type-specific exporters that write catalog elements as SAX events: accept picks the
 * elements a subclass handles and export writes them. buildAttributes supplies the shared
 * attribute set, including two ancestor paths built by walking parent links up to the root. The
 * user manager is only set by the two-argument constructor, and one date format instance serves
 * every call on an exporter.
 */
package quararix.catalogtree;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import quararix.repository.IResourceDate;
import quararix.usermanager.IUserManagerModule;
import quararix.util.StringUtil;

public abstract class Exporter {

	protected SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	protected IUserManagerModule userManagerModule;
	protected ICatalogTreeModule catalogTreeModule;
	
	public abstract boolean accept(ICatalogElement element);
	
	public abstract void export(ICatalogElement element, TransformerHandler handler) throws SAXException;

	protected Exporter(IUserManagerModule userManagerModule, ICatalogTreeModule catalogTreeModule)
	{
		this.userManagerModule = userManagerModule;
		this.catalogTreeModule = catalogTreeModule;
	}
	
	protected Exporter(ICatalogTreeModule catalogTreeModule)
	{
		userManagerModule = null;
		this.catalogTreeModule = catalogTreeModule;
	}
	
	protected void checkFunctionType(String funcId)
	{
		// Needs the two-argument constructor; the single-argument one leaves userManagerModule
		// null.
		userManagerModule.assertCurFunctionAccessible(funcId);
	}

	/**
	 * Writes nothing here; subclasses that export permissions override it.
	 */
	protected void exportPermission(ICatalogElement node, TransformerHandler handler) throws SAXException
	{

	}
	
	protected AttributesImpl buildAttributes(ICatalogElement element) throws SAXException
	{
		AttributesImpl attrs = new AttributesImpl();
		LinkedList<ICatalogElement> result = new LinkedList<ICatalogElement>();
		ICatalogElement parent = catalogTreeModule.getParentCatalogElement(element.getId());
		while (parent != null) {
			// Adding each parent at the front orders the list root first; for an element inside
			// folder F under root R the list is [R, F].
			result.addFirst(parent);
			parent = catalogTreeModule.getParentCatalogElement(parent.getId());
		}

		attrs.addAttribute("", "", "path", "", buildCatalogPath(result));
		attrs.addAttribute("", "", "path2", "", buildCatalogPath2(result));
		attrs.addAttribute("", "", "type", "", element.getType());
		attrs.addAttribute("", "", "id", "", element.getId());
		attrs.addAttribute("", "", "name", "", StringUtil.nullToEmpty(element.getName()));
		attrs.addAttribute("", "", "alias", "", StringUtil.nullToEmpty(element.getAlias()));
		attrs.addAttribute("", "", "desc", "", StringUtil.nullToEmpty(element.getDesc()));
		attrs.addAttribute("", "", "order", "", Integer.toString(element.getOrder()));
		attrs.addAttribute("", "", "hiddenInBrowse", "", String.valueOf(element.isHiddenInBrowse()));
		String extended = element.getExtended();
		if (!StringUtil.isNullOrEmpty(extended))
			attrs.addAttribute("", "", "extended", "", extended);
		// Elements must also implement IResourceDate, or this cast throws ClassCastException.
		Date date = ((IResourceDate)element).getCreatedDate();
		if (date != null)
			attrs.addAttribute("", "", "createdDate", "", datetimeFormat.format(date)); 
		date = ((IResourceDate)element).getLastModifiedDate();
		if (date != null)
			attrs.addAttribute("", "", "lastModified", "", datetimeFormat.format(date)); 
		return attrs;
	}
	
	protected String buildCatalogPath(List<ICatalogElement> result)
	{
		// Each ancestor name is followed by a slash, so [R, F] gives R/F/ and a root-level element
		// gives an empty string.
		StringBuilder buff = new StringBuilder();
		for (ICatalogElement p : result)
			buff.append(p.getName()).append('/');
		
		return buff.toString();
	}
	
    protected String buildCatalogPath2(List<ICatalogElement> result) {
    	StringBuilder buff = new StringBuilder();
    	for (ICatalogElement p : result){
    		String s = p.getAlias();
    		// Falls back to the name when the alias is null or empty, so R without an alias above
    		// F aliased Fa gives R/Fa/.
    		if (s==null||s.isEmpty())
    			s=p.getName();
    		buff.append(s).append('/');
    	}
    	return buff.toString();
    }
	

		
}
