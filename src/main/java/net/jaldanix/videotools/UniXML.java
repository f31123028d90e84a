/*
 * Wraps a DOM document for building and reading small XML messages whose default root is an empty
 * UniMSG element. The constructors create a parser that resolves external entities to nothing,
 * then parse either the default text or a given string. loadXML and resetContent replace the
 * shared dom and root, which every query and add method reads. Queries take "/"-separated paths
 * that findNode resolves from the root, each segment optionally indexed as "[n]". addNode and
 * addAttribute change the tree, and getXML serializes it without a declaration.
 */
package net.jaldanix.videotools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class UniXML {
    // resolves every external entity to empty content so parsed messages cannot pull in outside resources
    private static final EntityResolver EMPTY_RESOLVER = new EntityResolver() {
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }
    };

    /**
     * Starting document for the no-argument constructor and for resetContent.
     */
    private final String m_strDefaultTag = "<UniMSG></UniMSG>";
    private DocumentBuilderFactory factory = null;
    private DocumentBuilder builder = null;

    private Document dom = null;
    private Element root = null;

    public UniXML(){
        factory = DocumentBuilderFactory.newInstance();
        try {
            builder = factory.newDocumentBuilder();
            builder.setEntityResolver(EMPTY_RESOLVER);
            loadXML(m_strDefaultTag);
        }catch (ParserConfigurationException e){
            e.printStackTrace();
        }
    }
    public UniXML(String strXML){
        factory = DocumentBuilderFactory.newInstance();
        try {
            builder = factory.newDocumentBuilder();
            builder.setEntityResolver(EMPTY_RESOLVER);
            loadXML(strXML);
        }catch (ParserConfigurationException e){
            e.printStackTrace();
        }
    }

    public boolean loadXML(String strXML){
        boolean suc = false;
        try {
            // If parsing throws, dom and root are not assigned and keep the previous document, and
            // the method returns false.
            dom = builder.parse(new ByteArrayInputStream(strXML.getBytes()));
            root = dom.getDocumentElement();
            suc = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return suc;
    }

    /**
     * Returns the value of the matched node's first child. For example, with
     * "<UniMSG><A>5</A></UniMSG>", query("A") gives "5", while a missing path or an element with
     * no children gives "".
     */
    public String query(String strTag){
        String strret = "";
        Node findNode = findNode(strTag);
        if(findNode != null) {
            Node firstChild = findNode.getFirstChild();
            if (firstChild != null) {
                strret = firstChild.getNodeValue();
            }
        }
        return strret;
    }

    // walks a "/"-separated path from the root; a segment may carry an index like "Tag[2]"
    private Node findNode(String strTag){
        int idx;
        Node parent;
        int i_format_idx_min = 0, i_format_idx_max = 0;
        String[] ss = strTag.split("/");
        // An empty path skips the loop, so findNode("") returns the root itself.
        for(idx=0, parent=root; idx<ss.length&&!strTag.isEmpty(); idx++){
            int i_index = 0;
            // '[' must come after at least one character, so "Item[2]" gives index 2 and name
            // "Item". A non-numeric index throws NumberFormatException, which this method does not
            // catch.
            if((i_format_idx_min = ss[idx].indexOf("[")) > 0){
                if((i_format_idx_max = ss[idx].indexOf("]")) > i_format_idx_min){
                    i_index = Integer.valueOf(ss[idx].substring(i_format_idx_min + 1, i_format_idx_max));
                    ss[idx] = ss[idx].substring(0, i_format_idx_min);
                }
            }
            parent = findChild(parent, ss[idx], i_index);
            if(parent==null)
                break;
        }
        return parent;
    }

    private Node findChild(Node parent, String strChild, int i_index){
        Node node = null;
        // getElementsByTagName searches all descendants in document order, not only direct
        // children, so a segment matches at any depth; the index is zero-based.
        NodeList pNodes = ((Element)parent).getElementsByTagName(strChild);
        if(pNodes!=null && pNodes.getLength()>i_index)
            node = pNodes.item(i_index);
        return node;
    }

    /**
     * An empty path targets the root. DOM getAttribute returns "" for an attribute that is not
     * present.
     */
    public String queryAttribute(String strTag, String strAttr){
        String strRet = "";
        Node node;
        if(strTag.isEmpty())
            node = root;
        else
            node = findNode(strTag);
        if(node!=null)
            strRet = ((Element)node).getAttribute(strAttr);
        return strRet;
    }

    public int getChildCount(String strTag){
        int count = 0;

        // Splits at the first "/" only. For "List/Item", the method counts every Item under the
        // first List. For "Item", strFind stays "" and the count runs from the root.
        int nPos = strTag.indexOf("/");
        String strFind = "";
        if(nPos>0){
            strFind = strTag.substring(0, nPos);
            strTag = strTag.substring(nPos+1);
        }
        Node node = findNode(strFind);
        if(node != null){
            NodeList pNodes = ((Element)node).getElementsByTagName(strTag);
            if(pNodes != null)
                count = pNodes.getLength();
        }
        return count;
    }

    /**
     * With a null parent, the element goes under the root. A text child is added only for a
     * non-empty value, and the new element is returned so callers can nest further nodes under it.
     */
    public Node addNode(Node parent, String strTag, String strValue){
        Element Elem = dom.createElement(strTag);
        if(strValue!= null && !strValue.isEmpty()){
            Node node = dom.createTextNode(strValue);
            Elem.appendChild(node);
        }
        if(parent!=null)
            parent.appendChild(Elem);
        else
            root.appendChild(Elem);

        return Elem;
    }

    public void addAttribute(Node node, String strAttr, String strValue){
        // A null node means the attribute is set on the root.
        if(node == null)
            node = root;
        ((Element)node).setAttribute(strAttr, strValue);
    }

    public String getXML(){
        String strXML = "";
        Properties outFormat = new Properties();
        outFormat.setProperty( OutputKeys.INDENT, "no" );
        outFormat.setProperty( OutputKeys.MEDIA_TYPE, "xml" );
        outFormat.setProperty( OutputKeys.VERSION, "1.0" );
        outFormat.setProperty( OutputKeys.ENCODING, "utf-8" );
        outFormat.setProperty( OutputKeys.METHOD, "xml" );
        // No indentation and no declaration, so the result is just the compact root element text.
        outFormat.setProperty( OutputKeys.OMIT_XML_DECLARATION, "yes");

        TransformerFactory transFactory = TransformerFactory.newInstance();
        try{
            Transformer transFormer = transFactory.newTransformer();
            transFormer.setOutputProperties( outFormat );
            DOMSource domSource = new DOMSource(dom.getDocumentElement());
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamResult xmlResult = new StreamResult(bos);
            transFormer.transform(domSource, xmlResult);
            strXML = bos.toString();
        }catch (Exception e){
            e.printStackTrace();
        }

        return strXML;
    }

    /**
     * Re-parses the default text into a new document; Node objects from before the reset belong to
     * the discarded document.
     */
    public void resetContent(){
        loadXML(m_strDefaultTag);
    }
}
