/*
 * Encodes a convertor spec as gzip-compressed XMLEncoder output and rebuilds it from such bytes.
 * build first checks the plugin and parameter ids and inflates the whole payload. It only hands
 * the payload to XMLDecoder once isConvertorDocument has confirmed its shape: a single object of
 * an EMSTypeConvertor class whose children are simple property setters. Any mismatch or I/O
 * failure yields null rather than an exception. The builder is a stateless singleton reached
 * through getInstance.
 */
package so.ems.notary;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import so.ems.convertor.EMSTypeConvertor;
import so.kernel.core.notary.plugin.PluginParameterBuilder;
import so.kernel.core.notary.plugin.PluginParameterSpec;

/**
 * Specialni builder pro konkretni EMS plugin.
 */
public final class EMSPluginParameterBuilder implements PluginParameterBuilder {
    private static final EMSPluginParameterBuilder INSTANCE = new EMSPluginParameterBuilder(); 
    /**
     * Tag names XMLEncoder uses for primitive, string and null values. Every property value must
     * be one of these, so nested objects, method calls and arrays are not accepted.
     */
    private static final Set<String> SIMPLE_VALUES = new HashSet<String>(Arrays.asList(
            "string", "int", "long", "boolean", "double", "float", "short", "byte", "char", "null"));
    private EMSPluginParameterBuilder() { }
    /**
     * Zakoduji pozadovane nastaveni
     * @param param nastaveni
     * @return zakodovane nastaveni
     */
    byte[] encode(EMSConvertPluginParameterSpec param) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The XMLEncoder writes through a buffer into gzip into memory. close must run before baos
        // is read, because it flushes the buffer, writes the gzip trailer and closes the stacked
        // streams.
        XMLEncoder e = new XMLEncoder(new BufferedOutputStream(new GZIPOutputStream(baos)));
        e.writeObject(param.getConvertor());
        e.close();
        return baos.toByteArray();
    }
    @Override
    public PluginParameterSpec build(String pluginId, String pluginVersion, String paramId, byte[] encoded) {
        // Any id other than this plugin's convert parameter is not handled here, and null signals
        // that; the plugin version is not checked.
        if(!EMSNotaryConstants.PLUGIN_ID.equals(pluginId) 
                || !EMSNotaryConstants.CONVER_PUGIN_PARAM_ID.equals(paramId)) {
            return null;
        }
        GZIPInputStream in = null;
        try {
            in = new GZIPInputStream(new ByteArrayInputStream(encoded));
            ByteArrayOutputStream xml = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // The whole payload is inflated into memory first, so the same bytes can be parsed
            // twice: once as a DOM for checking, then by XMLDecoder.
            while((n = in.read(buf)) != -1) {
                xml.write(buf, 0, n);
            }
            // Setting in to null after closing keeps the finally block from closing it a second
            // time.
            in.close();
            in = null;
            byte[] xmlBytes = xml.toByteArray();
            if(!isConvertorDocument(xmlBytes)) {
                return null;
            }
            XMLDecoder d = new XMLDecoder(new BufferedInputStream(new ByteArrayInputStream(xmlBytes)));
            // readObject returns the first object, and the check has already ensured there is
            // exactly one.
            Object result = d.readObject();
            d.close();
            // Even after the check, a decoded value of any other type gives null.
            if(!(result instanceof EMSTypeConvertor)) {
                return null;
            }
            return new EMSConvertPluginParameterSpec((EMSTypeConvertor)result);            
        } catch (IOException ex) {
            Logger.getLogger(EMSPluginParameterBuilder.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if(in != null) {
               try {
                  in.close();
               } catch (IOException ex) {
                  Logger.getLogger(EMSPluginParameterBuilder.class.getName()).log(Level.SEVERE, null, ex);
               }
            }
        }
        return null;
    }
    /**
     * Matches the XML against the one shape XMLEncoder writes for a bean with simple properties,
     * before any object is created. For example, <java><object
     * class="so.ems.convertor.BigInt2StringConvertor"/></java> passes with zero property elements.
     */
    private static boolean isConvertorDocument(byte[] xml) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // The parser is told not to load external entities or DTDs, not to process XInclude
            // and not to expand entity references, so parsing pulls in nothing named by the
            // document.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setXIncludeAware(false);
            dbf.setExpandEntityReferences(false);
            doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        } catch (ParserConfigurationException ex) {
            // A factory that rejects these settings makes the build fail as an IOException rather
            // than parse without them.
            throw new IOException(ex);
        } catch (SAXException ex) {
            // Malformed XML simply does not count as a convertor document.
            return false;
        }
        Element root = doc.getDocumentElement();
        // The root must be <java> with at most version and class attributes; any other attribute
        // rejects the document.
        if(!"java".equals(root.getTagName()) || !hasOnlyAttributes(root, "version", "class")) {
            return false;
        }
        List<Element> objects = childElements(root);
        // Exactly one child element is required, so the decoder can yield only one object. Null
        // means a node other than an element, text, CDATA or comment, such as a processing
        // instruction.
        if(objects == null || objects.size() != 1) {
            return false;
        }
        Element obj = objects.get(0);
        // The object may carry only class and id, which rejects attributes such as method or
        // field. Its class must load as an EMSTypeConvertor.
        if(!"object".equals(obj.getTagName()) || !hasOnlyAttributes(obj, "class", "id")
                || !isConvertorClass(obj.getAttribute("class"))) {
            return false;
        }
        List<Element> props = childElements(obj);
        if(props == null) {
            return false;
        }
        for(Element p : props) {
            // Each child must be <void property="name"> with no other attribute, which is a single
            // setter call.
            if(!"void".equals(p.getTagName()) || !p.hasAttribute("property") || !hasOnlyAttributes(p, "property")) {
                return false;
            }
            List<Element> values = childElements(p);
            // A setter takes exactly one argument element.
            if(values == null || values.size() != 1) {
                return false;
            }
            Element v = values.get(0);
            List<Element> inner = childElements(v);
            // The argument must be a simple tag with no attributes or child elements; text such as
            // the 5 in <int>5</int> is allowed.
            if(!SIMPLE_VALUES.contains(v.getTagName()) || v.getAttributes().getLength() != 0
                    || inner == null || !inner.isEmpty()) {
                return false;
            }
        }
        return true;
    }
    /**
     * Returns child elements in document order, skipping text, CDATA and comments. Any other node
     * type makes it return null, which every caller treats as rejection.
     */
    private static List<Element> childElements(Element parent) {
        List<Element> result = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for(int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            short type = node.getNodeType();
            if(type == Node.ELEMENT_NODE) {
                result.add((Element)node);
            } else if(type != Node.TEXT_NODE && type != Node.CDATA_SECTION_NODE && type != Node.COMMENT_NODE) {
                return null;
            }
        }
        return result;
    }
    /**
     * Passes when every attribute present is among names; absent attributes are fine, so no
     * attribute is required by this check.
     */
    private static boolean hasOnlyAttributes(Element element, String... names) {
        List<String> allowed = Arrays.asList(names);
        NamedNodeMap attrs = element.getAttributes();
        for(int i = 0; i < attrs.getLength(); i++) {
            if(!allowed.contains(attrs.item(i).getNodeName())) {
                return false;
            }
        }
        return true;
    }
    private static boolean isConvertorClass(String name) {
        if(name == null || name.length() == 0) {
            return false;
        }
        try {
            // Passing false loads the class without running its static initializers, using the
            // loader that loaded EMSTypeConvertor.
            Class<?> c = Class.forName(name, false, EMSTypeConvertor.class.getClassLoader());
            return EMSTypeConvertor.class.isAssignableFrom(c);
        } catch (ClassNotFoundException ex) {
            return false;
        } catch (LinkageError ex) {
            return false;
        }
    }
    /**
     * Vrati instanci
     */
    public static EMSPluginParameterBuilder getInstance() {
        return INSTANCE;
    }
}
