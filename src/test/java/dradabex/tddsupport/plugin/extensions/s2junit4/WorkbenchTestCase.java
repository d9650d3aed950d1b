package dradabex.tddsupport.plugin.extensions.s2junit4;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;

/**
 * Base of the workbench tests: a Java project with the source folders src/test/java and
 * src/test/resources, and answers to the modal dialogs that the code under test opens.
 */
public abstract class WorkbenchTestCase {

	protected final Display display = PlatformUI.getWorkbench().getDisplay();
	protected IProject project;
	protected IJavaProject javaProject;
	/** The label texts of the dialogs answered so far. */
	protected final List<String> messages = new ArrayList<String>();
	private Runnable answer = () -> {
	};

	@Before
	public void createJavaProject() throws CoreException {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("p");
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		javaProject = JavaCore.create(project);
		List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>();
		for (String path : new String[] { "src", "src/test", "src/test/java", "src/test/resources" }) {
			project.getFolder(path).create(false, true, null);
			if (path.length() > 8) {
				entries.add(JavaCore.newSourceEntry(project.getFolder(path).getFullPath()));
			}
		}
		javaProject.setRawClasspath(entries.toArray(new IClasspathEntry[0]), null);
	}

	@After
	public void deleteJavaProject() throws CoreException {
		display.timerExec(-1, answer);
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		project.delete(true, null);
	}

	/**
	 * Answers the next modal dialog: records its texts, selects the last item of its tree, if
	 * any, and presses its button with the id.
	 */
	protected void answerNextDialog(final int buttonId) {
		display.timerExec(-1, answer);
		answer = () -> {
			for (Shell shell : display.getShells()) {
				if (shell.isVisible() && shell.getData() instanceof Dialog && shell.getShells().length == 0) {
					for (Label label : find(shell, Label.class)) {
						if (!label.getText().isEmpty()) {
							messages.add(label.getText());
						}
					}
					for (Tree tree : find(shell, Tree.class)) {
						tree.setSelection(tree.getItem(tree.getItemCount() - 1));
						tree.notifyListeners(SWT.Selection, new Event());
					}
					press(shell, buttonId);
					return;
				}
			}
		};
		display.timerExec(300, answer);
	}

	protected static void press(final Composite composite, final int buttonId) {
		for (Button button : find(composite, Button.class)) {
			if (Integer.valueOf(buttonId).equals(button.getData())) {
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
	}

	/** All controls of the type in the composite, in the order of the tree. */
	protected static <T> List<T> find(final Composite composite, final Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : composite.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}
}
