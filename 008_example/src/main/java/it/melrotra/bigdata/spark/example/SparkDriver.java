/*
 * The entry point does no work of its own: main throws an Error carrying a fixed multi-line
 * message, so every run ends abnormally.
 */
package it.melrotra.bigdata.spark.example;

public class SparkDriver {

	public static void main(String[] args) {
		// Error is unchecked, so main needs no throws clause; nothing catches it, so the JVM
		// prints the message with a stack trace and exits with a nonzero status.
		throw new Error("Unresolved compilation problems: \n" + 
				"	The method filter(Function<String,Boolean>) in the type JavaRDD<String> is not applicable for the arguments ()\n" + 
				"	Syntax error on token \"...\", delete this token\n" + 
				"	The method map(Function<String,R>) in the type AbstractJavaRDDLike<String,JavaRDD<String>> is not applicable for the arguments ()\n" + 
				"	Syntax error on token \"...\", delete this token\n" + 
				"	Syntax error, insert \":: IdentifierOrNew\" to complete ReferenceExpression\n" + 
				"	Syntax error, insert \";\" to complete LocalVariableDeclarationStatement\n" + 
				"	PipelineModel cannot be resolved to a variable\n" + 
				"	model cannot be resolved to a variable\n" + 
				"	model cannot be resolved\n");
	}
}
