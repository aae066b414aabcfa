package lex;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * This class is responsible for creating Source Tokens.
 * The source tokens are read from the output of the lexical analyzer or from a file that is already in an acceptable format.
 */
public class SourceToken {
    
    //Represents a new line character in a token file
    public final static String NewLine = "#nl#";
    
    //Represents the token type
    private String lexicalValue;
    
    //Represents the original text
    private String sourceValue;

    //Returns a collection of source tokens from a file
    public static ArrayList<SourceToken> readFromFile(String sourceTokenFilePath) throws IOException {
        
        ArrayList<SourceToken> sourceTokens = new ArrayList<SourceToken>();
        
        try (BufferedReader br = new BufferedReader(new FileReader(sourceTokenFilePath))) {
            // Every line must look like toString output. A line shorter than two characters makes
            // substring throw, and a line without a comma makes split[1] throw.
            String line = br.readLine();
            while(line != null) {
            
                //Create a source token for the line
                SourceToken t = new SourceToken(line);
                sourceTokens.add(t);
            
                line = br.readLine();
            }
        }
        
        return sourceTokens;
    }
    
    //Constructor that accepts the lexical and source values
    public SourceToken(String lexicalValue, String sourceValue) {

        setLexicalValue(lexicalValue);
        setSourceValue(sourceValue);
    }
    
    //Constructor that accepts the line from a token file
    public SourceToken(String line) {
        
        //Remove the angle brackets from the line
        line = line.substring(1, line.length() - 1);
        
        //Split on the first comma, so a source value may hold commas of its own
        String[] split = line.split(",", 2);
        
        //Store the lexical value (the source type)
        setLexicalValue(split[0].trim());
        
        //Store the source value (the original text)
        String sourceValue = split[1].trim();
        
        //Replace the special new line token with a real newline
        if (sourceValue.equals(NewLine))
        {
            // Only the source value is restored. The lexical value stays nl.
            sourceValue = "\n";
        }
        
        //Set the source value
        setSourceValue(sourceValue);
        
        //If the lexical value is empty
        //then the the lexical and source value is a comma
        if (split[0].isEmpty())
        {
            // The comma token is written as "<,, ,>". Stripped, that is ",, ,", and split gives
            // "" and ", ,".
            setLexicalValue(",");
            setSourceValue(",");
        }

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
    
    @Override
    public String toString() {
        
        // The line constructor parses this format. Values are not escaped, but a newline is
        // written as NewLine so that the token keeps to one line.
        return "<" + lexicalValue + ", " + (sourceValue.equals("\n") ? NewLine : sourceValue) + ">";
    }
    
}
