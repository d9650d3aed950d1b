package dradabex.tddsupport.plugin.extensions.s2junit4.action;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dradabex.tddsupport.plugin.extensions.s2junit4.Activator;
import dradabex.tddsupport.plugin.extensions.s2junit4.nls.Messages;
import dradabex.tddsupport.plugin.extensions.s2junit4.preferences.S2JUnit4ExtensionPreferencePage;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

/**
 * Base for actions that locate and open test-data Excel files of Seasar2 JUnit4 test classes.
 */
public abstract class XlsAction extends S2JUnit4ExtensionAction {

	/** A string literal, or one of the two names of the test that a dicon expression joins. */
	private static final Pattern XLS_FILE_NAME_TERM = Pattern
			.compile("\"([^\"]*)\"|context\\.(testClassShortName|testMethodName)"); //$NON-NLS-1$

	/**
	 * Opens the first Excel file of the dicon's list that exists in the test class's package
	 * folder, or offers to create the first one.
	 */
	@Override
	protected void run(final IType type, final IMethod method) throws Exception {
		if (!isS2JUnit4Test(type)) {
			showError(Messages.S2JUnit4ExtensionAction_NotTestClass);
			return;
		}
		if (method == null) {
			showError(Messages.S2JUnit4ExtensionAction_Method_NotFound);
			return;
		}
		final IFolder folder = getTestResourceFolder(type);
		IFile firstXlsFile = null;
		for (String arg : getXlsFileNameList(getS2JUnit4Dicon(type.getJavaProject().getProject()))) {
			final IFile xlsFile = folder.getFile(evaluateXlsFileName(arg, type, method));
			if (xlsFile.exists()) {
				openXlsFile(xlsFile);
				return;
			}
			if (firstXlsFile == null) {
				firstXlsFile = xlsFile;
			}
		}
		if (firstXlsFile != null && askQuestion(NLS.bind(getCreateQuestion(), firstXlsFile.getFullPath()))) {
			createFolder(firstXlsFile.getParent());
			createXlsFile(firstXlsFile);
			openXlsFile(firstXlsFile);
		}
	}

	/**
	 * Evaluates a dicon arg such as
	 * <code>context.testClassShortName + "_" + context.testMethodName + ".xls"</code>.
	 */
	private String evaluateXlsFileName(final String arg, final IType type, final IMethod method) {
		final StringBuilder sb = new StringBuilder();
		final Matcher matcher = XLS_FILE_NAME_TERM.matcher(arg);
		while (matcher.find()) {
			if (matcher.group(1) != null) {
				sb.append(matcher.group(1));
			} else if ("testClassShortName".equals(matcher.group(2))) { //$NON-NLS-1$
				sb.append(type.getElementName());
			} else {
				sb.append(method.getElementName());
			}
		}
		return sb.toString();
	}

	/**
	 * @return the dicon args that name this action's Excel files
	 */
	protected abstract List<String> getXlsFileNameList(IFile diconFile) throws Exception;

	/**
	 * @return the question asked before creating a missing file, <code>{0}</code> being its path
	 */
	protected abstract String getCreateQuestion();

	protected boolean isS2JUnit4Test(IType type) throws JavaModelException {

		// Seasar2 JUnit4のテストクラスかどうかチェック
		IAnnotation anno = type.getAnnotation("RunWith");
		// Matches the annotation's exact source text, so a qualified or differently spaced form
		// such as @RunWith(org.seasar.framework.unit.Seasar2.class) returns false.
		if (anno.exists()
				&& "@RunWith(Seasar2.class)".equals(anno.getSource())) {
			return true;
		}
		return false;
	}

	protected IFile getS2JUnit4Dicon(IProject project) {
		StringBuilder sb = new StringBuilder();
		sb.append(getPreferenceStore(project).getString(
				S2JUnit4ExtensionPreferencePage.PREFERENCE_KEY_TEST_RESOURCE_FOLDER));
		// The path is relative to the project, e.g. a folder setting "src/test/resources" gives
		// "src/test/resources/s2junit4.dicon".
		sb.append("/").append("s2junit4.dicon");
		return project.getFile(sb.toString());
	}

	/**
	 * Excelファイルを開く
	 * 
	 * @param xlsFile
	 * @throws PartInitException
	 */
	protected void openXlsFile(final IFile xlsFile) throws PartInitException {

		if (getPreferenceStore(xlsFile.getProject())
				.getBoolean(
						S2JUnit4ExtensionPreferencePage.PREFERENCE_KEY_XLS_OPEN_SYS_APP)) {
			Program.launch(xlsFile.getLocationURI().toString());
		} else {
			IDE.openEditor(Activator.getDefault().getActivePage(), xlsFile);
		}
	}

	protected void createXlsFile(IFile xlsFile) throws CoreException {

		// force is false, so a CoreException is thrown if the file already exists.
		xlsFile.create(getClass().getResourceAsStream(
				"/resources/New_Excel_Work_Sheet.xls"), false, null);
		// Refreshes the whole project so the workspace sees the new file.
		xlsFile.getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
	}

}
