package abstractTextEditor.editor;

import java.util.ArrayList;
import java.util.List;

import mc.ast.ASTNode;
import mc.ast.Comment;
import mc.ast.CommonConcreteVisitor;

public class TODOVisitor extends CommonConcreteVisitor {

	protected List<TODO> todos = new ArrayList<TODO>();

	@Override
	public void visit(ASTNode node) {
		super.visit(node);
		// Only comments placed before a node are searched.
		for (Comment c : node.get_PreComments()) {
			String text = c.getText();
			String[] splitted = text.split("\n");
			int addLine = 0;
			for (String line : splitted) {
				if (line.indexOf("TODO") != -1) {
					String rest = line.substring(line.indexOf("TODO") + 4).trim();
					if (c.get_SourcePositionStart() != null) {
						TODO todo = new TODO(c.get_SourcePositionStart().getLine() + addLine,
								rest, TODO.Type.TODO);
						todos.add(todo);
					}
				}
				addLine++;
			}
		}
	}

	public List<TODO> getTodos() {
		return this.todos;
	}
}
