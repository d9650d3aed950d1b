package dradabex.tddsupport.plugin.extensions.s2junit4.action;

import dradabex.tddsupport.plugin.extensions.s2junit4.Activator;
import dradabex.tddsupport.plugin.extensions.s2junit4.preferences.S2JUnit4ExtensionPreferencePage;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

/**
 * Base for actions that locate and open test-data Excel files of Seasar2 JUnit4 test classes.
 */
public abstract class XlsAction extends S2JUnit4ExtensionAction {
	protected boolean isS2JUnit4Test(IType type) throws JavaModelException {

		// Sasr2JUnit4のテストクラスかどうかチェック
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
