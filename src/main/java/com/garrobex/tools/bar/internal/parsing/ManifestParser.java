/*
 * Parses manifest text into a Manifest or a LocalizedManifest. Every String, File and InputStream
 * overload wraps its input in a Reader and delegates to the Reader overload, which passes it to
 * parseInternal. parseAttributes reads lines, joins continuation lines and records each blank line
 * as a null entry. parseInternal then splits that list at the nulls into Section objects, so both
 * result types get the same section layout.
 */
package com.garrobex.tools.bar.internal.parsing;

import com.garrobex.tools.bar.IAttribute;
import com.garrobex.tools.bar.ISection;
import com.garrobex.tools.bar.ParseException;
import com.garrobex.tools.bar.internal.manifest.Attribute;
import com.garrobex.tools.bar.internal.manifest.LocalizedManifest;
import com.garrobex.tools.bar.internal.manifest.Manifest;
import com.garrobex.tools.bar.internal.manifest.Section;
import com.garrobex.tools.bar.internal.util.SpecificationDependent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ManifestParser
{

    /**
     * Null and empty strings are rejected before parsing, so empty string content never reaches
     * the ParseException in parseInternal.
     */
    public Manifest parseManifest(String manifestContentString) throws IllegalArgumentException, ParseException,
            IOException
    {
        if (manifestContentString == null)
        {
            throw new IllegalArgumentException("manifestContentString argument cannot be null");
        }
        if (manifestContentString.isEmpty())
        {
            throw new IllegalArgumentException("manifestContentString argument cannot be empty");
        }
        return parseManifest(new StringReader(manifestContentString));
    }

    /**
     * Reads through FileReader, which uses the platform default charset, unlike the UTF-8 stream
     * overload; try-with-resources closes the reader. A zero-length file is rejected up front.
     */
    public Manifest parseManifest(File manifestFile) throws FileNotFoundException, IllegalArgumentException,
            IOException, ParseException
    {
        if (manifestFile == null)
        {
            throw new IllegalArgumentException("manifestFile argument cannot be null");
        }
        if (manifestFile.length() == 0)
        {
            throw new IllegalArgumentException("Manifest file '" + manifestFile + "' cannot be empty");
        }
        try (FileReader reader = new FileReader(manifestFile))
        {
            return parseManifest(reader);
        }
    }

    /**
     * The stream is decoded as UTF-8 and not closed here, so the caller keeps ownership of it.
     * Every Java platform must provide UTF-8, so the catch path that returns null is not expected
     * to run.
     */
    public Manifest parseManifest(InputStream manifestInputStream) throws IllegalArgumentException, ParseException,
            IOException
    {
        if (manifestInputStream == null)
        {
            throw new IllegalArgumentException("InputStream argument cannot be null.");
        }
        try
        {
            return parseManifest(new InputStreamReader(manifestInputStream, "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public Manifest parseManifest(Reader manifestReader) throws IllegalArgumentException, ParseException, IOException
    {
        if (manifestReader == null)
        {
            throw new IllegalArgumentException("Reader argument cannot be null.");
        }

        Manifest manifest = new Manifest();
        manifest.addSections(parseInternal(manifestReader));
        return manifest;
    }

    public LocalizedManifest parseLocalizedManifest(String manifestContentString) throws IllegalArgumentException,
            ParseException, IOException
    {
        if ((manifestContentString == null) || (manifestContentString.isEmpty()))
        {
            throw new IllegalArgumentException("Invalid String argument: " + manifestContentString);
        }
        return parseLocalizedManifest(new StringReader(manifestContentString));
    }

    /**
     * There is no zero-length check here, so an empty file reaches parseInternal and fails there
     * with ParseException instead of IllegalArgumentException.
     */
    public LocalizedManifest parseLocalizedManifest(File manifestFile) throws FileNotFoundException,
            IllegalArgumentException, IOException, ParseException
    {
        if (manifestFile == null)
        {
            throw new IllegalArgumentException("File argument cannot be null");
        }
        try (FileReader reader = new FileReader(manifestFile))
        {
            return parseLocalizedManifest(reader);
        }
    }

    public LocalizedManifest parseLocalizedManifest(InputStream manifestInputStream) throws IllegalArgumentException,
            ParseException, IOException
    {
        if (manifestInputStream == null)
        {
            throw new IllegalArgumentException("InputStream argument cannot be null.");
        }
        try
        {
            return parseLocalizedManifest(new InputStreamReader(manifestInputStream, "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public LocalizedManifest parseLocalizedManifest(Reader manifestReader) throws IllegalArgumentException,
            ParseException, IOException
    {
        if (manifestReader == null)
        {
            throw new IllegalArgumentException("Reader argument cannot be null.");
        }

        LocalizedManifest localizedManifest = new LocalizedManifest();
        localizedManifest.addSections(parseInternal(manifestReader));
        return localizedManifest;
    }

    /**
     * Needs at least one parsed entry. Example: the lines A: 1, blank, B: 2 give the entries [A,
     * null, B] and two sections, [A] and [B]. A null at the very end is ignored, but each earlier
     * null starts a new section, so two trailing blank lines leave an empty last section and a
     * leading blank line leaves an empty first one.
     */
    @SpecificationDependent
    private List<ISection> parseInternal(Reader reader) throws IllegalArgumentException, IOException, ParseException
    {
        List<ISection> sections = new ArrayList<ISection>(16);

        List<IAttribute> attributes = parseAttributes(new BufferedReader(reader));

        // The manifest must have at least one attribute
        if (attributes.isEmpty())
        {
            throw new ParseException("Unable to parse attributes. Manifest appears to be empty.");
        }

        // The first section is created before the loop, so attributes that come before any blank
        // line have a section to go into.
        Section currentSection = new Section();
        sections.add(currentSection);
        int size = attributes.size();
        for (int i = 0; i < size; i++)
        {
            IAttribute attribute = attributes.get(i);
            // Remember a null attribute means it was an empty line which indicates a section break
            if (attribute == null)
            {
                // Check for the special case for the last line in the file
                if (i == (size - 1))
                {
                    // A section break as the last line does not start a new,
                    // empty section.
                    break;
                }
                // We are at a section break
                currentSection = new Section();
                sections.add(currentSection);
            }
            else
            {
                currentSection.addAttribute(attribute);
            }
        }

        return sections;
    }

    /**
     * attributeNameValue accumulates one logical attribute and is parsed once the next line is not
     * a continuation (blank, EOF or a new attribute). Example: A: 12, then a space-prefixed 34,
     * then a blank line, then B: x give [A: 1234, null, B: x]. A blank line resets the accumulator
     * to empty, which stops the same text from being parsed twice.
     */
    private List<IAttribute> parseAttributes(BufferedReader reader) throws IOException, ParseException
    {
        List<IAttribute> attributes = new ArrayList<IAttribute>(512);
        // Skip the UTF-8 BOM if present
        reader.mark(1);
        int ch = reader.read();
        if (ch != 0xFEFF)
        {
            reader.reset();
        }
        String attributeNameValue = "";
        while (true)
        {
            String line = reader.readLine();
            boolean isEOF = line == null;
            boolean isEmpty = !isEOF && line.isEmpty();
            boolean isContinuationLine = !isEOF && !isEmpty && line.startsWith(" ");
            if ((isEOF || isEmpty || !isContinuationLine) && !attributeNameValue.isEmpty())
            {
                // If the next line is NOT a continuation line (one with a " "
                // prefix), then we can parse the collected attribute string to
                // create a new Attribute.
                IAttribute newAttribute = Attribute.parse(attributeNameValue);
                // A null from Attribute.parse becomes a ParseException that names the joined text.
                if (newAttribute == null)
                {
                    throw new ParseException("Unable to parse attribute: " + attributeNameValue);
                }
                attributes.add(newAttribute);
            }
            if (isEOF)
            {
                break;
            }
            if (isEmpty)
            {
                attributes.add(null);
            }
            if (isContinuationLine)
            {
                // Only the single leading space is stripped; a line holding just one space adds
                // nothing but still counts as a continuation.
                if (line.length() > 1)
                {
                    attributeNameValue += line.substring(1);
                }
            }
            else
            {
                // Starts a new logical attribute; the previous one was already parsed above.
                attributeNameValue = line;
            }
        }

        return attributes;
    }
}
