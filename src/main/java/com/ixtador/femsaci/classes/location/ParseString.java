/*
 * Splits one comma-separated line into fields, removing double quotes from each field except the
 * last and newlines from the last. Example: "\"a\",b,c\n" gives [a, b, c].
 */
package com.ixtador.femsaci.classes.location;

import java.util.ArrayList;

public class ParseString
{
    public static ArrayList<String> parseStock(String line)
    {
        ArrayList<String> info = new ArrayList<>();

        String parseLine = line;
        String mLine = "";

        do
        {
            // A line with no comma makes indexOf return -1, so this substring throws. Quoted
            // commas are not treated specially.
            mLine = parseLine.substring(0, parseLine.indexOf(","));
            parseLine = parseLine.substring(mLine.length() + 1);
            info.add(mLine.replaceAll("\"", ""));
        }
        while (parseLine.contains(","));

        info.add(parseLine.replaceAll("\n", ""));

        return info;
    }
}
