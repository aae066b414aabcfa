/*
 * Represents one token of the parser's output, with semantic, lexical and source values, a numeric
 * id and a line number, and moves token lists to and from text files. Each token is one line of
 * five "~"-separated fields. toString writes a line and the one-string constructor reads it back,
 * so a write followed by a read keeps ids and line numbers. Tokens built from values take their
 * ids from a shared static counter.
 */
package rentemex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import lex.SourceToken;

public class PostfixToken {
	public static final String NewLine = "nl";
	/**
	 * Shared by all instances. Ids keep rising until resetID is called, so a run that needs ids
	 * counting from 0 must reset first.
	 */
	private static int nextID;
	public static int getNextID() { return nextID++; }
	public static void resetID() { nextID = 0; }

	public PostfixToken(String semanticValue, String lexicalValue, String sourceValue, int lineNumber) {
		this.setSemanticValue(semanticValue);
		this.setLexicalValue(lexicalValue);
		this.setSourceValue(sourceValue);
		// A raw line break is stored as "nl" so that toString never puts a line break inside a
		// record, which would split it across two file lines.
		if (sourceValue.equals("\n")) {
			this.setSourceValue(NewLine);
		}
		this.setId(getNextID());
		this.setLineNumber(lineNumber);
	}

	public PostfixToken(String semanticValue, SourceToken sourceToken, int lineNumber) {
		this.setSemanticValue(semanticValue);
		this.setLexicalValue(sourceToken.getLexicalValue());
		this.setSourceValue(sourceToken.getSourceValue());
		if (this.getSourceValue().equals("\n")) {
			this.setSourceValue(NewLine);
		}
		this.setId(getNextID());
		this.setLineNumber(lineNumber);
	}

	public PostfixToken(String line) {
		String[] split = line.split("~");
		this.setSemanticValue(split[0]);
		this.setLexicalValue(split[1]);
		this.setSourceValue(split[2]);
		this.setId(Integer.parseInt(split[3]));
		this.setLineNumber(Integer.parseInt(split[4]));
	}

	public String toString() {
		return this.getSemanticValue() + "~" + this.getLexicalValue() + "~" + this.getSourceValue() + "~" + this.getId() + "~" + this.getLineNumber();
	}

	// Writers:
	public static void writeToFile(ArrayList<PostfixToken> tokens, String filePath) throws IOException {
		PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(filePath)));
		for (PostfixToken token : tokens) {
			pw.println(token.toString());
		}
		pw.close();
	}

	// Readers:
	public static ArrayList<PostfixToken> readFromFile(String filePath) throws IOException {
		ArrayList<PostfixToken> tokens = new ArrayList<PostfixToken>();
		try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {
			String line;
			for (line = br.readLine(); line != null; line = br.readLine()) {
				tokens.add(new PostfixToken(line));
			}
		}
		return tokens;
	}

	// Accesors:
	public String getSemanticValue() {
		return semanticValue;
	}

	public void setSemanticValue(String semanticValue) {
		this.semanticValue = semanticValue;
	}

	public String getLexicalValue() {
		return lexicalValue;
	}

	public void setLexicalValue(String lexicalValue) {
		this.lexicalValue = lexicalValue;
	}

	public String getSourceValue() {
		return sourceValue;
	}

	public void setSourceValue(String sourceValue) {
		this.sourceValue = sourceValue;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	private String semanticValue;
	private String lexicalValue;
	private String sourceValue;
	private int id;
	private int lineNumber;
}
