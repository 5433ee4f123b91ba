/*
 * Stand-in for a UDDI v2 registry: answers the inquiry calls find_service and find_binding
 * over HTTP/SOAP, from a plain data file (see data/registry.txt), with uddi4j's own
 * request and response classes. Usage: UddiRegistry REGISTRY_FILE PORT
 */
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.uddi4j.UDDIElement;
import org.uddi4j.datatype.Name;
import org.uddi4j.datatype.binding.AccessPoint;
import org.uddi4j.datatype.binding.BindingTemplate;
import org.uddi4j.datatype.binding.TModelInstanceDetails;
import org.uddi4j.request.FindBinding;
import org.uddi4j.request.FindService;
import org.uddi4j.response.BindingDetail;
import org.uddi4j.response.ServiceInfo;
import org.uddi4j.response.ServiceInfos;
import org.uddi4j.response.ServiceList;
import org.uddi4j.util.FindQualifier;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpServer;

public class UddiRegistry {
    static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    static List<String[]> entries = new ArrayList<String[]>();

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            if (!line.startsWith("#") && line.contains("|")) entries.add(line.split("\\|", 5));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[1])), 0);
        server.createContext("/uddi/", exchange -> {
            byte[] out;
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setNamespaceAware(true);
                Element request = firstElement(firstElement(dbf.newDocumentBuilder()
                        .parse(exchange.getRequestBody()).getDocumentElement()));
                Document doc = dbf.newDocumentBuilder().newDocument();
                Element body = doc.createElementNS(SOAP, "soapenv:Body");
                doc.appendChild(doc.createElementNS(SOAP, "soapenv:Envelope")).appendChild(body);
                answer(request).saveToXML(body);
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(bytes));
                out = bytes.toByteArray();
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                exchange.sendResponseHeaders(200, out.length);
            } catch (Exception e) {
                // Any failure answers HTTP 500 with the exception's text as the body, whereas a
                // UDDI v2 registry answers with a SOAP fault holding a dispositionReport.
                out = e.toString().getBytes();
                exchange.sendResponseHeaders(500, out.length);
            }
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        throw new IllegalArgumentException("empty " + parent.getLocalName());
    }

    static UDDIElement answer(Element request) throws Exception {
        if (request.getLocalName().equals(FindService.UDDI_TAG)) {
            FindService find = new FindService(request);
            // Only caseSensitiveMatch is honoured, with the names, business key and maxRows; UDDI
            // v2 also defines exactNameMatch, the sort qualifiers and category and tModel bags,
            // all ignored here.
            boolean caseSensitive = has(find.getFindQualifiers(), FindQualifier.caseSensitiveMatch);
            ServiceInfos infos = new ServiceInfos();
            List<String> seen = new ArrayList<String>();
            boolean truncated = false;
            for (String[] e : entries) {
                if (seen.contains(e[1]) || (find.getBusinessKey() != null && !find.getBusinessKey().equals(e[0]))
                        || !matches(find.getNameVector(), e[4], caseSensitive)) continue;
                if (find.getMaxRows() != null && infos.size() >= find.getMaxRowsInt()) { truncated = true; break; }
                seen.add(e[1]);
                ServiceInfo info = new ServiceInfo(e[1], e[4]);
                info.setBusinessKey(e[0]);
                infos.add(info);
            }
            ServiceList list = new ServiceList("stand-in", infos);
            list.setTruncated(truncated);
            return list;
        }
        if (request.getLocalName().equals(FindBinding.UDDI_TAG)) {
            FindBinding find = new FindBinding(request);
            Vector<BindingTemplate> templates = new Vector<BindingTemplate>();
            boolean truncated = false;
            for (String[] e : entries) {
                if (!e[1].equals(find.getServiceKey())) continue;
                if (find.getMaxRows() != null && templates.size() >= find.getMaxRowsInt()) { truncated = true; break; }
                BindingTemplate template = new BindingTemplate(e[2], new TModelInstanceDetails(), new AccessPoint(e[3], "http"));
                template.setServiceKey(e[1]);
                templates.add(template);
            }
            BindingDetail detail = new BindingDetail("stand-in");
            detail.setBindingTemplateVector(templates);
            detail.setTruncated(truncated);
            return detail;
        }
        // Only find_service and find_binding are answered; a UDDI v2 registry's other inquiry
        // calls, such as find_business or get_serviceDetail, end in the 500 reply here.
        throw new UnsupportedOperationException(request.getLocalName());
    }

    static boolean has(org.uddi4j.util.FindQualifiers qualifiers, String qualifier) {
        if (qualifiers == null) return false;
        for (Object q : qualifiers.getFindQualifierVector()) {
            if (((FindQualifier) q).getText().equals(qualifier)) return true;
        }
        return false;
    }

    /** UDDI v2 name matching: the service name starts with one of the names, case-sensitive on request. */
    static boolean matches(Vector names, String name, boolean caseSensitive) {
        if (names == null || names.isEmpty()) return true;
        for (Object n : names) {
            String prefix = ((Name) n).getText();
            if (name.regionMatches(!caseSensitive, 0, prefix, 0, prefix.length())) return true;
        }
        return false;
    }
}
