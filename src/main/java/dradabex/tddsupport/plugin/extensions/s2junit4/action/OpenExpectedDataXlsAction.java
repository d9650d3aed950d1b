package dradabex.tddsupport.plugin.extensions.s2junit4.action;

import java.util.List;

import dradabex.tddsupport.plugin.extensions.s2junit4.nls.Messages;
import dradabex.tddsupport.plugin.extensions.s2junit4.util.S2JUnit4DiconParser;

import org.eclipse.core.resources.IFile;

/**
 * Opens or creates the expected-data Excel file of the test method at the cursor.
 */
public class OpenExpectedDataXlsAction extends XlsAction {

	/** {@inheritDoc} */
	@Override
	protected List<String> getXlsFileNameList(final IFile diconFile) throws Exception {
		return S2JUnit4DiconParser.getExpectedDataXlsFileNameList(diconFile);
	}

	/** {@inheritDoc} */
	@Override
	protected String getCreateQuestion() {
		return Messages.OpenExpectedDataXlsAction_Question_Create;
	}
}
