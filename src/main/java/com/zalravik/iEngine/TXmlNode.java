/*
 * Holds an in-memory XML tree read with Android's pull parser and written back as indented text.
 * Parsing builds nodes on a stack of open elements, then attaches the finished top element to the
 * receiving node, where callers reach it through GetChild or the GetNextChild cursor. Attributes
 * keep their insertion order, and AsString writes them in that order, indenting children by one
 * tab per level.
 */
package com.zalravik.iEngine;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An XML element: interned name, attributes and child elements in order. A fresh node is an
 * element named "xml"; parsing a file adds the file's top element as a child of the node.
 */
public class TXmlNode
{
	/**
	 * Interned, so names that are equal by value share one String.
	 */
	private final String name;
	private final LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
	private final ArrayList<TXmlNode> children = new ArrayList<TXmlNode>();
	/**
	 * Cursor for GetNextChild; ResetChildren sets it back to 0.
	 */
	private int next;

	public TXmlNode() { this("xml"); }

	private TXmlNode(String name) { this.name = name.intern(); }

	/** Parses the app-private file name; false when it is missing or not well-formed XML. */
	public boolean ParseGameFile(String name)
	{
		// Reads from app-private storage, not assets; unlike ParseFile, a missing file returns
		// false without logging.
		try { return Parse(TPlatform.GetInstance().GetContext().openFileInput(name), name); }
		catch (FileNotFoundException e) { return false; }
	}

	/** Parses the asset file name; false when it is missing or not well-formed XML. */
	public boolean ParseFile(String name)
	{
		try { return Parse(TPlatform.GetInstance().GetContext().getAssets().open(name), name); }
		catch (IOException e)
		{
			AppDelegate.LogError("No file " + name);
			return false;
		}
	}

	/** Reads a whole document; its top element becomes the last child, only once all of it parsed. */
	private boolean Parse(InputStream in, String file)
	{
		TXmlNode top = null;
		// try (in) closes the stream on every path, including parser errors.
		try (in)
		{
			XmlPullParser p = Xml.newPullParser();
			// A null encoding lets the parser detect it from the document.
			p.setInput(in, null);
			ArrayDeque<TXmlNode> open = new ArrayDeque<TXmlNode>();
			// Text, comments and other events are skipped; only elements and their attributes are
			// kept.
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next())
			{
				if (e == XmlPullParser.START_TAG)
				{
					TXmlNode n = new TXmlNode(p.getName());
					for (int i = 0; i < p.getAttributeCount(); i++) n.attributes.put(p.getAttributeName(i), p.getAttributeValue(i));
					// The first start tag becomes top; each later one attaches to the innermost
					// open element.
					if (open.isEmpty()) top = n;
					else open.peek().children.add(n);
					open.push(n);
				}
				else if (e == XmlPullParser.END_TAG) open.pop();
			}
			// the parser may end a cut-off file without an error: an element left open is not well-formed
			if (!open.isEmpty()) top = null;
		}
		catch (Exception e)
		{
			AppDelegate.LogError("Can't parse " + file + ": " + e.getMessage());
			return false;
		}
		// A document with no element fails too; on any failure nothing is added to children.
		if (top == null) return false;
		// Appended, so parsing twice into one node leaves two top elements, and GetChild finds the
		// first.
		children.add(top);
		return true;
	}

	public String GetName() { return name; }

	public boolean HasChildren() { return !children.isEmpty(); }

	/** The first child element called name, or null. */
	public TXmlNode GetChild(String name)
	{
		// A linear search in document order.
		for (TXmlNode c : children)
			if (c.name.equals(name)) return c;
		return null;
	}

	/** Restarts GetNextChild at the first child. */
	public void ResetChildren() { next = 0; }

	/** The next child in order, or null after the last. */
	public TXmlNode GetNextChild() { return next < children.size() ? children.get(next++) : null; }

	/** The attribute's value, or null when absent. */
	public String GetAttribute(String name) { return attributes.get(name); }

	public void SetAttribute(String name, String value) { attributes.put(name, value); }

	/** Appends a new child element called name. */
	public TXmlNode CreateChild(String name)
	{
		TXmlNode c = new TXmlNode(name);
		children.add(c);
		return c;
	}

	/** This element with its attributes and children as XML text. */
	public String AsString()
	{
		StringBuilder sb = new StringBuilder();
		Write(sb, "");
		return sb.toString();
	}

	private void Write(StringBuilder sb, String indent)
	{
		sb.append(indent).append('<').append(name);
		// Attributes with null values are left out; every other value is escaped inside double
		// quotes.
		for (Map.Entry<String, String> a : attributes.entrySet())
			if (a.getValue() != null) Escape(sb.append(' ').append(a.getKey()).append("=\""), a.getValue()).append('"');
		if (children.isEmpty())
		{
			// An element with no children is written self-closing, as in <a x="1"/>.
			sb.append("/>\n");
			return;
		}
		sb.append(">\n");
		// Each level adds one tab to the indent.
		for (TXmlNode c : children) c.Write(sb, indent + "\t");
		sb.append(indent).append("</").append(name).append(">\n");
	}

	private static StringBuilder Escape(StringBuilder sb, String s)
	{
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				default:
					// Control characters become numeric references, so a tab becomes &#9; and a
					// newline &#10;, which keeps XML attribute normalisation from turning them
					// into spaces.
					if (c < ' ') sb.append("&#").append((int)c).append(';');
					else sb.append(c);
			}
		}
		return sb;
	}
}
