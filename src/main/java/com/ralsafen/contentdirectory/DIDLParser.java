/*
 * generate builds DIDL-Lite text by hand: all containers, then all items, each with title, creator
 * and class, then artist data for music tracks and one res element per resource, escaping every
 * value. parse reads such text with a namespace-aware DOM, turning each top-level container or
 * item element back into a model object and choosing the item subclass from its upnp:class. Both
 * sides rely on the same three namespace URIs.
 */
package com.ralsafen.contentdirectory;

import com.ralsafen.model.DIDLContent;
import com.ralsafen.model.DIDLObject;
import com.ralsafen.model.PersonWithRole;
import com.ralsafen.model.Res;
import com.ralsafen.model.container.Container;
import com.ralsafen.model.item.ImageItem;
import com.ralsafen.model.item.Item;
import com.ralsafen.model.item.MusicTrack;
import com.ralsafen.model.item.VideoItem;

import org.teleal.common.util.MimeType;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Writes DIDL-Lite documents and reads them back.
 */
public class DIDLParser {
	/**
	 * These URIs are both declared in generate and matched in parse, so changing one breaks
	 * reading what was written.
	 */
	private static final String DIDL_NS = "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/";
	private static final String DC_NS = "http://purl.org/dc/elements/1.1/";
	private static final String UPNP_NS = "urn:schemas-upnp-org:metadata-1-0/upnp/";

	public String generate(DIDLContent content) {
		StringBuilder xml = new StringBuilder("<DIDL-Lite xmlns=\"" + DIDL_NS + "\" xmlns:dc=\"" + DC_NS
				+ "\" xmlns:upnp=\"" + UPNP_NS + "\">");
		// Containers always come first, whatever order they were added in.
		for (Container container : content.getContainers()) {
			xml.append("<container id=\"").append(escape(container.getId())).append("\" parentID=\"")
					.append(escape(container.getParentID())).append("\" restricted=\"").append(container.isRestricted() ? 1 : 0)
					.append('"');
			// childCount is written only when it is known.
			if (container.getChildCount() != null) {
				xml.append(" childCount=\"").append(container.getChildCount()).append('"');
			}
			xml.append('>');
			properties(xml, container);
			xml.append("</container>");
		}
		for (Item item : content.getItems()) {
			xml.append("<item id=\"").append(escape(item.getId())).append("\" parentID=\"").append(escape(item.getParentID()))
					.append("\" restricted=\"").append(item.isRestricted() ? 1 : 0).append("\">");
			properties(xml, item);
			// Album and artist are written only for music tracks; video and image items get just
			// the shared properties and resources.
			if (item instanceof MusicTrack) {
				MusicTrack track = (MusicTrack) item;
				element(xml, "upnp:album", track.getAlbum());
				if (track.getArtist() != null) {
					xml.append("<upnp:artist role=\"").append(escape(track.getArtist().getRole())).append("\">")
							.append(escape(track.getArtist().getName())).append("</upnp:artist>");
				}
			}
			// Attributes whose value is null are left out; the element text is the resource value.
			for (Res res : item.getResources()) {
				xml.append("<res protocolInfo=\"").append(escape(res.getProtocolInfo())).append('"');
				attribute(xml, "size", res.getSize());
				attribute(xml, "duration", res.getDuration());
				attribute(xml, "bitrate", res.getBitrate());
				attribute(xml, "resolution", res.getResolution());
				xml.append('>').append(escape(res.getValue())).append("</res>");
			}
			xml.append("</item>");
		}
		return xml.append("</DIDL-Lite>").toString();
	}

	private static void properties(StringBuilder xml, DIDLObject object) {
		element(xml, "dc:title", object.getTitle());
		element(xml, "dc:creator", object.getCreator());
		element(xml, "upnp:class", object.getClazz() == null ? null : object.getClazz().getValue());
	}

	private static void element(StringBuilder xml, String name, String value) {
		if (value != null) {
			xml.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
		}
	}

	private static void attribute(StringBuilder xml, String name, Object value) {
		if (value != null) {
			xml.append(' ').append(name).append("=\"").append(escape(value.toString())).append('"');
		}
	}

	/**
	 * Ampersands are replaced first so the entities added next are not escaped again: "a<b" gives
	 * "a&lt;b", null gives "". Apostrophes pass through, which is fine inside double-quoted
	 * attributes.
	 */
	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Reads a DIDL-Lite document; an empty text is empty content.
	 */
	public DIDLContent parse(String xml) throws Exception {
		DIDLContent content = new DIDLContent();
		// Null or blank text returns empty content instead of a parse error.
		if (xml == null || xml.trim().length() == 0) {
			return content;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Without namespace awareness getLocalName and the NS lookups return nothing, and no
		// element would match.
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		// Only direct children of the root count; text nodes between them are skipped by the
		// Element check.
		NodeList children = document.getDocumentElement().getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (!(children.item(i) instanceof Element)) {
				continue;
			}
			Element element = (Element) children.item(i);
			// The class lookup searches all descendants, so the first upnp:class found wins.
			String clazz = text(element, UPNP_NS, "class");
			if ("container".equals(element.getLocalName())) {
				String childCount = element.getAttribute("childCount");
				Container container = new Container(element.getAttribute("id"), element.getAttribute("parentID"),
						text(element, DC_NS, "title"), text(element, DC_NS, "creator"), new DIDLObject.Class(clazz),
						childCount.length() == 0 ? null : Integer.valueOf(childCount));
				// Only the text "1" means restricted; "true" or a missing attribute reads as not
				// restricted.
				container.setRestricted("1".equals(element.getAttribute("restricted")));
				content.addContainer(container);
			} else if ("item".equals(element.getLocalName())) {
				content.addItem(item(element, clazz));
			}
		}
		return content;
	}

	private static Item item(Element element, String clazz) {
		String id = element.getAttribute("id");
		String parentID = element.getAttribute("parentID");
		String title = text(element, DC_NS, "title");
		String creator = text(element, DC_NS, "creator");
		Res[] resources = resources(element);
		Item item;
		// Exact match on the class text picks the subclass; any other class stays a plain Item
		// that keeps its class string.
		if (VideoItem.CLASS.getValue().equals(clazz)) {
			item = new VideoItem(id, parentID, title, creator, resources);
		} else if (ImageItem.CLASS.getValue().equals(clazz)) {
			item = new ImageItem(id, parentID, title, creator, resources);
		} else if (MusicTrack.CLASS.getValue().equals(clazz)) {
			NodeList artists = element.getElementsByTagNameNS(UPNP_NS, "artist");
			// Only the first artist is kept; a missing role attribute reads as "".
			PersonWithRole artist = artists.getLength() == 0 ? null : new PersonWithRole(artists.item(0).getTextContent(),
					((Element) artists.item(0)).getAttribute("role"));
			item = new MusicTrack(id, parentID, title, creator, text(element, UPNP_NS, "album"), artist, resources);
		} else {
			item = new Item(id, parentID, title, creator, new DIDLObject.Class(clazz), resources);
		}
		item.setRestricted("1".equals(element.getAttribute("restricted")));
		return item;
	}

	private static Res[] resources(Element element) {
		List<Res> list = new ArrayList<Res>();
		NodeList nodes = element.getElementsByTagNameNS(DIDL_NS, "res");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element res = (Element) nodes.item(i);
			// "http-get:*:video/mp4:*" gives the MIME type "video/mp4" at index 2; fewer than
			// three fields throws, and parse passes the exception on.
			String[] protocolInfo = res.getAttribute("protocolInfo").split(":");
			Res resource = new Res(MimeType.valueOf(protocolInfo[2]),
					res.hasAttribute("size") ? Long.valueOf(res.getAttribute("size")) : null, res.getTextContent());
			if (res.hasAttribute("duration")) {
				resource.setDuration(res.getAttribute("duration"));
			}
			if (res.hasAttribute("bitrate")) {
				resource.setBitrate(Long.valueOf(res.getAttribute("bitrate")));
			}
			if (res.hasAttribute("resolution")) {
				resource.setResolution(res.getAttribute("resolution"));
			}
			list.add(resource);
		}
		return list.toArray(new Res[0]);
	}

	/**
	 * Null when absent; unlike generate's output, the text is returned untrimmed.
	 */
	private static String text(Element element, String namespace, String name) {
		NodeList nodes = element.getElementsByTagNameNS(namespace, name);
		Node node = nodes.getLength() == 0 ? null : nodes.item(0);
		return node == null ? null : node.getTextContent();
	}
}
