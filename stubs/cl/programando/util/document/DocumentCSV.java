/*
 * Stand-in for the DocumentCSV class of the cl.programando.util library (not served by any
 * registry): only the members this project calls.
 */
package cl.programando.util.document;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DocumentCSV {

	/**
	 * One map per data row of a ';'-separated file whose first line is its header, keyed by the
	 * given column names in order. The last column keeps whatever ';' the rest of the row holds.
	 */
	public static List<HashMap<String, Object>> readFile(String path, String[] columns) throws IOException {
		List<String> lines = Files.readAllLines(Paths.get(path), Charset.defaultCharset());
		List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (String line : lines.subList(Math.min(1, lines.size()), lines.size())) {
			if (line.isEmpty())
				continue;
			String[] values = line.split(";", columns.length);
			HashMap<String, Object> row = new HashMap<String, Object>();
			for (int i = 0; i < columns.length; i++)
				row.put(columns[i], i < values.length ? values[i] : "");
			rows.add(row);
		}
		return rows;
	}

}
