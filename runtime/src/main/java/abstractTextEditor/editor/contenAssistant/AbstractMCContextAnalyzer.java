/*
 * Base for analyzers that derive a typed MCContext from a list of context strings, an AST node and
 * the last line.
 */
package abstractTextEditor.editor.contenAssistant;

import interfaces2.helper.SymbolTableInterface;

import java.util.List;

import mc.ast.ASTNode;

public abstract class AbstractMCContextAnalyzer<T extends MCContext> 
{
	protected ASTNode currentNode;
	protected SymbolTableInterface symtab;
	
	public abstract T getContext(List<String> context, ASTNode node, String lastLine);
}
