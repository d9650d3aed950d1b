/*
 * Runs the editor actions end to end in a live workbench. Before each test, the workspace settings
 * point the test resource folder at src/test/resources, an s2junit4.dicon file lists the data file
 * names the actions look for, and a generated test class is opened in the Java editor with the
 * caret at a chosen spot. run then creates each action as plugin.xml registers it and answers its
 * dialog with OK. Results are checked through the active editor, the files on disk and the dialog
 * texts collected in messages.
 */
package dradabex.tddsupport.plugin.extensions.s2junit4.action;

import static dradabex.tddsupport.plugin.extensions.s2junit4.preferences.S2JUnit4ExtensionPreferencePage.PREFERENCE_KEY_TEST_RESOURCE_FOLDER;
import static dradabex.tddsupport.plugin.extensions.s2junit4.preferences.S2JUnit4ExtensionPreferencePage.PREFERENCE_KEY_XLS_OPEN_SYS_APP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;

import dradabex.tddsupport.plugin.extensions.s2junit4.Activator;
import dradabex.tddsupport.plugin.extensions.s2junit4.WorkbenchTestCase;
import dradabex.tddsupport.plugin.extensions.s2junit4.nls.Messages;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Before;
import org.junit.Test;

public class ActionsTest extends WorkbenchTestCase {

	/**
	 * Names two test data files per method, class_method.xls and then class.xls, and one expected
	 * data file, class_method_Expected.xls; the first test relies on this order.
	 */
	private static final String DICON = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE components PUBLIC"
			+ " \"-//SEASAR//DTD S2Container 2.4//EN\" \"http://www.seasar.org/dtd/components24.dtd\">\n"
			+ "<components namespace=\"s2junit4\"><component class=\"org.seasar.framework.unit.impl.TestDataPreparerImpl\">"
			+ "<initMethod name=\"addTestDataXlsPath\"><arg>context.testClassShortName + \"_\" + context.testMethodName"
			+ " + \".xls\"</arg></initMethod><initMethod name=\"addTestDataXlsPath\"><arg>context.testClassShortName"
			+ " + \".xls\"</arg></initMethod></component><component class=\"org.seasar.framework.unit.impl.ExpectedDataReaderImpl\">"
			+ "<initMethod name=\"addExpectedDataXlsPath\"><arg>context.testClassShortName + \"_\" + context.testMethodName"
			+ " + \"_Expected\" + \".xls\"</arg></initMethod></component></components>";
	private IFolder folder;
	private ITextEditor editor;

	@Before
	public void createDiconAndTestClass() throws CoreException {
		Activator.getDefault().getPreferenceStore().setValue(PREFERENCE_KEY_TEST_RESOURCE_FOLDER, "src/test/resources");
		// With this setting off, the opened file shows up in the page's active editor, which
		// assertOpens checks.
		Activator.getDefault().getPreferenceStore().setValue(PREFERENCE_KEY_XLS_OPEN_SYS_APP, false);
		project.getFile("src/test/resources/s2junit4.dicon").create(new ByteArrayInputStream(DICON.getBytes()), false, null);
		// The test resource folder joined with the package p of the generated classes; no test
		// finds it existing at the start.
		folder = project.getFolder("src/test/resources/p");
		// The caret sits just after the brace of testA, inside the method, so the actions get both
		// the class and the method.
		openTestClass("FooTest", "@RunWith(Seasar2.class)", "testA() {");
	}

	@Test
	public void excelActionsOpenTheFirstFileFoundOrCreateTheFirstOne() throws CoreException {
		folder.create(false, true, null);
		// Only the class-level file exists, so the test data action passes over the missing
		// FooTest_testA.xls and opens FooTest.xls.
		folder.getFile("FooTest.xls").create(new ByteArrayInputStream(new byte[0]), false, null);
		assertOpens(folder.getFile("FooTest.xls"), "OpenTestDataXlsAction");
		folder.getFile("FooTest_testA_Expected.xls").create(new ByteArrayInputStream(new byte[0]), false, null);
		assertOpens(folder.getFile("FooTest_testA_Expected.xls"), "OpenExpectedDataXlsAction");
		// With the folder gone, no listed file exists, so the action asks to create the first
		// name, FooTest_testA.xls.
		folder.delete(false, null);

		IFile created = folder.getFile("FooTest_testA.xls");
		assertOpens(created, "OpenTestDataXlsAction");
		assertEquals(NLS.bind(Messages.OpenTestDataXlsAction_Question_Create, created.getFullPath()), messages.get(0));
		// The created file must have content, not zero bytes.
		assertTrue(created.getLocation().toFile().length() > 0);
	}

	@Test
	public void excelActionsShowWhyTheyCannotRun() throws CoreException {
		// Three failing runs, each answered with OK, add one error text apiece in order: the
		// missing dicon file, a caret outside any method, and a class without the runner
		// annotation.
		project.getFile("src/test/resources/s2junit4.dicon").delete(false, null);
		run("OpenExpectedDataXlsAction");
		// The caret lands in the class body but outside testA, so the action gets no method.
		openTestClass("FooTest", "@RunWith(Seasar2.class)", "class FooTest {");
		run("OpenTestDataXlsAction");
		// Same caret spot inside testA, but no annotation on the class.
		openTestClass("BarTest", "", "testA() {");
		run("OpenTestDataXlsAction");
		assertTrue(messages.get(0).endsWith("src/test/resources/s2junit4.dicon"));
		assertEquals(Messages.S2JUnit4ExtensionAction_Method_NotFound, messages.get(1));
		assertEquals(Messages.S2JUnit4ExtensionAction_NotTestClass, messages.get(2));
		// None of the failures may create the resource folder.
		assertFalse(folder.exists());
	}

	@Test
	public void openTestResourceFolderCreatesAndSelectsIt() throws Exception {
		// The view is shown first so that its selection can be read after the action.
		IViewPart view = editor.getSite().getPage().showView(JavaUI.ID_PACKAGES);
		run("OpenTestResourceFolderAction");
		assertTrue(folder.exists());
		// The folder did not exist, so the action first asked to create it, and the scheduled OK
		// confirmed.
		assertEquals(NLS.bind(Messages.OpenTestResourceFolderAction_Question_Create, folder.getFullPath()), messages.get(0));
		Object selected = ((IStructuredSelection) view.getSite().getSelectionProvider().getSelection()).getFirstElement();
		assertEquals(folder, Adapters.adapt(selected, IResource.class));
	}

	@Test
	public void refreshTestResourceFolderShowsFilesWrittenOutsideTheWorkspace() throws Exception {
		IFile file = folder.getFile("FooTest.xls");
		// Writes straight to disk, outside the workspace, so the resource model does not know the
		// file until it is refreshed.
		Files.createDirectories(folder.getLocation().toFile().toPath());
		Files.write(file.getLocation().toFile().toPath(), new byte[1]);
		assertFalse(file.exists());
		run("RefreshTestResourceFolderAction");
		assertTrue(file.exists());
		assertEquals(NLS.bind(Messages.RefreshTestResourceFolderAction_Performed, folder.getFullPath()), messages.get(0));
	}

	private void openTestClass(final String name, final String annotation, final String caretAfter)
			throws CoreException {
		// An optional annotation line, then a class with one empty method testA.
		String source = "package p;\n" + annotation + "\npublic class " + name + " {\n\tpublic void testA() {\n\t}\n}\n";
		ICompilationUnit unit = javaProject.getPackageFragmentRoot(project.getFolder("src/test/java"))
				.createPackageFragment("p", true, null).createCompilationUnit(name + ".java", source, true, null);
		editor = (ITextEditor) JavaUI.openInEditor(unit);
		// The caret offset is the index of caretAfter plus its length; for "testA() {" it sits
		// right after the brace.
		editor.selectAndReveal(source.indexOf(caretAfter) + caretAfter.length(), 0);
	}

	private void assertOpens(final IFile file, final String actionName) throws CoreException {
		run(actionName);
		// The action must have opened the file in an editor of the same page as the Java editor.
		assertEquals(file, editor.getSite().getPage().getActiveEditor().getEditorInput().getAdapter(IFile.class));
	}

	/** Runs the action that plugin.xml registers under the name, answering its dialog with its first button. */
	private void run(final String actionName) throws CoreException {
		// Scheduled before the run, because the action's dialog is modal and blocks until the
		// timer answers it.
		answerNextDialog(IDialogConstants.OK_ID);
		for (IExtension extension : Platform.getExtensionRegistry().getExtensions(Activator.getDefault().getPluginId())) {
			for (IConfigurationElement contribution : extension.getConfigurationElements()) {
				for (IConfigurationElement element : contribution.getChildren("action")) {
					// Matches on the id's suffix, so any action whose id ends with this name runs.
					if (element.getAttribute("id").endsWith("." + actionName)) {
						IEditorActionDelegate delegate = (IEditorActionDelegate) element.createExecutableExtension("class");
						// Action is abstract, hence the empty subclass; its label becomes the
						// title of the action's dialogs.
						Action action = new Action(element.getAttribute("label")) {
						};
						delegate.setActiveEditor(action, editor);
						delegate.run(action);
					}
				}
			}
		}
	}
}
