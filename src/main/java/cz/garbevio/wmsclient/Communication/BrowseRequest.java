/*
 * Builds the XML for a BROWSE call. getXMLStringToProcess turns the folder id, the lookup mode and
 * two public flags into attributes of a BROWSE element. It then appends a browseId child, a bounds
 * child and, when filter items exist, a rowFilter child. ProcessXMLRequest sends the resulting
 * string as the inputXml property, and every nested type here only contributes one Element to that
 * tree. Callers add RowFilterItem objects to the list returned by getRowFilter and adjust the
 * bounds before the request runs, because the XML is built only when the request properties are
 * read.
 */
package cz.garbevio.wmsclient.Communication;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class BrowseRequest extends ProcessXMLRequest {
	private int _FolderID;
	/**
	 * Written as the browseLookup attribute by enum name; the three-argument constructor replaces
	 * this default.
	 */
	private BrowseLookUp _look_up = BrowseLookUp.userDefault;
	private BrowseID browseID;
	private RowFilter rowFilter=new RowFilter();
    private BrowseRetrievalBounds bounds;
    /**
     * Both flags must be assigned before the XML is built, because getXMLStringToProcess calls
     * toString on each of them.
     */
    public Boolean includeTotalRowCount;
    public Boolean includeColumnInfo;

	public BrowseRequest(int folderID, BrowseID browseID){
		super("BROWSE", new SoapData());
		_FolderID = folderID;
		this.browseID = browseID;
        // Bounds start at lower 1 and upper 0 (LowerDefault and UpperUserDefault).
        // BrowseRetrievalBounds is an inner class, so it can only be created through an enclosing
        // BrowseRequest.
        bounds = new  BrowseRetrievalBounds();
	}

	   /**
	    * Returns the live filter, so items added to its list after construction are still included
	    * when the XML is generated.
	    */
	   public RowFilter getRowFilter() {
		      return rowFilter;
		   }

	public BrowseRequest(int folderID, BrowseLookUp lookUp, BrowseID id) {
		this(folderID, id);
		this._look_up = lookUp;
	}

	@Override
	protected String getXMLStringToProcess() {
		Element e = new Element("BROWSE");
			    e.setAttribute("includeColumnInfo", includeColumnInfo.toString());
			    e.setAttribute("includeTotalRowCount", includeTotalRowCount.toString());
			    e.setAttribute("folderId", String.valueOf(_FolderID));
			    e.setAttribute("browseLookup", _look_up.name());
			    e.addContent(browseID.getXmlElement());
			    e.addContent(bounds.getXmlElement());
			    // Null when the filter list is empty, and then the BROWSE element gets no
			    // rowFilter child at all.
			    Element rowFilter=getRowFilter().getXmlElement();
			    if(rowFilter!=null)
			    	e.addContent(rowFilter);		
			// Pretty format puts each element on its own indented line; this string is what
			// ProcessXMLRequest logs and sends.
			XMLOutputter outxml = new XMLOutputter(Format.getPrettyFormat());
			return outxml.outputString(e);
	}

	public static class BrowseID {
		private BrowseType _BrowseType;
		private int _BrowseNumber;
        public int getBrowseNumber() {
			return _BrowseNumber;
		}
		public void setBrowseNumber(int value) {
			_BrowseNumber = value;
		}
        public BrowseType getBrowseType() {
			return _BrowseType;
		}
		public void setBrowseType(BrowseType value) {
			_BrowseType = value;
		}

        public BrowseID(){}
        public BrowseID(BrowseType type, int number) {
			this._BrowseType = type;
			this._BrowseNumber = number;
		}

		/**
		 * Emits the type by enum name and the number as a decimal string, so view and 12 give
		 * type="view" number="12". The type must be set, since name() is called on it.
		 */
		public Element getXmlElement() {
			Element e = new Element("browseId");
			e.setAttribute("type", getBrowseType().name());
			e.setAttribute("number", String.valueOf(getBrowseNumber()));
			return e;
		}

    }

	public enum BrowseType { template, view };
    public enum BrowseLookUp { userDefault, idDefined }

    public static abstract class FilterCondition
    {

        protected Object _value;
        public Object getFilterValue() {
			return _value;
		}
		public void setFilterValue(Object value) {
			this._value = value;
		}
		/**
		 * Supplies the operator attribute value; subclasses also choose the element names through
		 * the two abstract methods below.
		 */
		public abstract String GetCondition();

        abstract String ConditionElementName();
        abstract String ValueElementName();

        /**
         * Produces an element named by ConditionElementName, with an operator attribute and one
         * child holding the value text. The value must be non-null because toString is called on
         * it, and RowFilterItem checks this before calling.
         */
        public Element getConditionElement()
        {
        	Element conditionElement = new Element(ConditionElementName());
           conditionElement.setAttribute("operator", GetCondition());   
		    Element e1=new Element(ValueElementName());
		    e1.setText(_value.toString());
		    conditionElement.addContent(e1);
            return conditionElement;
        }
    }

    public static enum CompareOperator
    {
        Equal,
        NotEqual,
        LessThan,
        LessThanOrEqual,
        GreaterThan,
        GreaterThanOrEqual,
        None
    }

    /// <summary>
    /// for string or numeric comparison
    /// </summary>
    public static final class CompareFilterCondition extends FilterCondition
    {
        private CompareOperator _op;

        String ConditionElementName() { return "compareCondition"; }
        String ValueElementName() { return "valueToCompare"; }

        /**
         * None yields an empty operator attribute; every other operator is written by its enum
         * name, such as LessThanOrEqual.
         */
        public String GetCondition() {
            if (_op.equals(CompareOperator.None))
                return "";
            else
                return _op.name();
        }

        public CompareFilterCondition(CompareOperator op, Object value)
        {
            _op = op;
            _value = value;
        }

        /**
         * Leaves the value null, so an item built with this condition is skipped in the XML until
         * setFilterValue supplies a value.
         */
        public CompareFilterCondition()
        {
            _op = CompareOperator.Equal;
        }
    }

    public static class RowFilterItem {
        private String columnName;
        public String getColumnName() {
			return columnName;
		}

		public FilterCondition getCondition() {
			return condition;
		}

		private FilterCondition condition;

		public RowFilterItem(String column, FilterCondition cond) {
			columnName = column;
			condition = cond;
		}

		/// <summary>
		/// Returns the filter item element, or null when there is no condition or value
		/// </summary>
		public Element getFilterItemElement() {
			if (condition == null)
				return null;

			if (condition.getFilterValue() == null)
				return null;

			// Resulting shape: an item element containing a column element with the name
			// attribute, followed by the condition element.
			Element column = new Element("column");
			column.setAttribute("name", getColumnName());

			Element ri = new Element("item");
			ri.addContent(column);
			ri.addContent(condition.getConditionElement());

			return ri;
		}
	}

    public class RowFilter
    {
        private List<RowFilterItem> RowFilterItems;

        public RowFilter()
        {
        	RowFilterItems = new ArrayList<>();
        }
        
        public List<RowFilterItem> getRowFilterItems() {
			return RowFilterItems;
		}

		public Element getXmlElement()
        {
            // An empty list gives null rather than an empty rowFilter element.
            if (RowFilterItems.size() > 0)
            {
                Element fi = new Element("items");
                for (RowFilterItem i : RowFilterItems)
                {
                    Element tmp = i.getFilterItemElement();
                    // Items with no condition or no value are dropped. If every item is dropped, a
                    // rowFilter with an empty items element is still returned. For example, two
                    // items where one has a null value yield a single item child.
                    if (tmp != null)
                        fi.addContent(tmp);
                }
            	Element re = new Element("rowFilter");
            	re.addContent(fi);
            	
                return re;
            }
            else 
            	return null;
        }
    }

    public class BrowseRetrievalBounds {
        /**
         * Named bound values; the field defaults below use LowerDefault and UpperUserDefault.
         */
        public static final int UpperUnbounded = -1;
        public static final int LowerDefault = 1;
        public static final int UpperUserDefault = 0;
        private int lowerBound = LowerDefault;
        public void setLowerBound(int lowerBound) {
            this.lowerBound = lowerBound;
        }

        public int getLowerBound() {
            return lowerBound;
        }

        public void setUpperBound(int upperBound) {
            this.upperBound = upperBound;
        }

        public int getUpperBound() {
            return upperBound;
        }


        private int upperBound = UpperUserDefault;


//<bounds lower="1" upper="10" /> 

        public Element getXmlElement(){
            // Both bounds are written as plain integers with no range check, so whatever the
            // setters stored is sent.
            Element bound = new Element("bounds");
            bound.setAttribute("lower", String.valueOf(lowerBound));
            bound.setAttribute("upper", String.valueOf(upperBound));
            return bound;
        }
    }
}
