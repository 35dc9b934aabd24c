/*
 * Evaluates a numeric formula given as text. The values from the map are first put into the text
 * by ToolString.build, then a fresh JEP parser with extra functions registered under Portuguese
 * and English names parses and evaluates it. Any failure comes back as ExceptionJEPParser.
 */
package com.fenrevio.basementortools.tools.jep;

import com.fenrevio.basementorexceptions.exceptions.impl.jepparser.ExceptionJEPParser;
import com.fenrevio.basementortools.tools.string.ToolString;

import java.util.Map;

import org.nfunk.jep.JEP;
import org.nfunk.jep.Node;
import org.nfunk.jep.function.Abs;
import org.nfunk.jep.function.Ceil;
import org.nfunk.jep.function.Floor;
import org.nfunk.jep.function.If;
import org.nfunk.jep.function.Random;
import org.nfunk.jep.function.Round;

/**
 * Parse de formulas.
 */
public class ToolJepExpressionParser {

    public static class CustormerRound extends Round {

        /**
         * Round subclass that is set to two arguments as soon as it is built, the same setting
         * evaluate gives its own Round instance.
         */
        public CustormerRound() {
            this.setCurNumberOfParameters(2);
        }
    }

    public static Double evaluate(String expressao, Map<String, String> valores) throws ExceptionJEPParser {
        expressao = ToolString.build(expressao, valores);
        Round r = new Round();
        // This one instance, set to two arguments, serves both the "arredondar" and "round" names.
        r.setCurNumberOfParameters(2);
        JEP myParser = new JEP();
        myParser.addFunction("arredondar", r);
        myParser.addFunction("teto", new Ceil());
        myParser.addFunction("piso", new Floor());
        myParser.addFunction("abs", new Abs());
        myParser.addFunction("if", new If());
        myParser.addFunction("rand", new Random());

        myParser.addFunction("round", r);
        myParser.addFunction("ceil", new Ceil());
        myParser.addFunction("floor", new Floor());
        myParser.addFunction("abs", new Abs());

        try {
            Node node = myParser.parse(expressao);
            // The cast sits inside the try, so a result that is not a Double also ends up as
            // ExceptionJEPParser, carrying the cast error's message.
            return (Double) myParser.evaluate(node);
        } catch (Throwable ex) {
            throw new ExceptionJEPParser(ex.getMessage());
        }
    }

}
