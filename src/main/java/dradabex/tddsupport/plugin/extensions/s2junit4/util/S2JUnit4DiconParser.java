/*
 * Reads a Seasar dicon XML file from the Eclipse workspace and returns the text of the arg
 * elements that configure TestData and ExpectedData Excel paths. Each public method parses the
 * file afresh through parseS2JUnit4Dicon, evaluates its own fixed XPath against the DOM and copies
 * each matched node's text into a new list. Nothing is cached or shared between calls beyond the
 * two constant expressions.
 */
package dradabex.tddsupport.plugin.extensions.s2junit4.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathException;
import javax.xml.xpath.XPathFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * S2JUnit4のDiconファイルをパースするためのユーティリティクラスです。
 * 
 */
public class S2JUnit4DiconParser {

	/** TestDataのExcelファイルの設定XPath表現 */
	private static final String XPATH_EXPRESSION_TEST_DATA_XLS_PATH = "/components[@namespace='s2junit4']"
			+ "/component[@class='org.seasar.framework.unit.impl.TestDataPreparerImpl']"
			+ "/initMethod[@name='addTestDataXlsPath']" + "/arg";

	/** ExpectedDataのExcelファイルの設定XPath表現 */
	private static final String XPATH_EXPRESSION_EXPECTED_DATA_XLS_PATH = "/components[@namespace='s2junit4']"
			+ "/component[@class='org.seasar.framework.unit.impl.ExpectedDataReaderImpl']"
			+ "/initMethod[@name='addExpectedDataXlsPath']" + "/arg";

	/**
	 * S2JUnit4のDiconファイルに記述されているTestDataのExcelファイル名一覧を取得します。
	 * 
	 * @param diconFile
	 *            S2JUnit4のDiconファイル
	 * @return TestDataのExcelファイル名一覧
	 * @throws IOException
	 *             ファイルが読めなかった場合
	 * @throws ParserConfigurationException
	 *             パーサ生成に関する例外
	 * @throws SAXException
	 *             解析に関する例外
	 * @throws XPathException
	 *             XPath解析に関する例外
	 * @throws CoreException
	 *             ファイル内容の取得に関する例外
	 */
	public static List<String> getTestDataXlsFileNameList(IFile diconFile) throws IOException, CoreException,
			ParserConfigurationException, SAXException, XPathException {
		// S2JUnit4のDiconファイルをDOMパース
		Document doc = parseS2JUnit4Dicon(diconFile);
		// Diconファイルに含まれるExcelファイル名を取得
		XPath xPath = XPathFactory.newInstance().newXPath();
		// The expression only matches when the root is components with namespace s2junit4 and the
		// component class, initMethod name and arg nesting are exactly as written; any mismatch
		// yields an empty node set.
		NodeList nodeList = (NodeList) xPath.evaluate(XPATH_EXPRESSION_TEST_DATA_XLS_PATH, doc, XPathConstants.NODESET);
		// An empty node set gives an empty list, never null, so callers can iterate without a
		// check.
		List<String> testDataXlsPathList = new ArrayList<String>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			// getTextContent returns the arg's text as written, untrimmed, in document order, so a
			// dicon with two matching args yields a two-element list in that order.
			testDataXlsPathList.add(nodeList.item(i).getTextContent());
		}
		return testDataXlsPathList;
	}

	/**
	 * S2JUnit4のDiconファイルに記述されているExpectedDataのExcelファイル名一覧を取得します。
	 * 
	 * @param diconFile
	 *            S2JUnit4のDiconファイル
	 * @return ExpectedDataのExcelファイル名一覧
	 * @throws IOException
	 *             ファイルが読めなかった場合
	 * @throws ParserConfigurationException
	 *             パーサ生成に関する例外
	 * @throws SAXException
	 *             解析に関する例外
	 * @throws XPathException
	 *             XPath解析に関する例外
	 * @throws CoreException
	 *             ファイル内容の取得に関する例外
	 */
	public static List<String> getExpectedDataXlsFileNameList(IFile diconFile) throws IOException, CoreException,
			ParserConfigurationException, SAXException, XPathException {
		// S2JUnit4のDiconファイルをDOMパース
		Document doc = parseS2JUnit4Dicon(diconFile);
		// Diconファイルに含まれるExcelファイル名を取得
		XPath xPath = XPathFactory.newInstance().newXPath();
		// Same evaluation as the TestData lookup, differing only in the component class and
		// initMethod name in the expression.
		NodeList nodeList = (NodeList) xPath
				.evaluate(XPATH_EXPRESSION_EXPECTED_DATA_XLS_PATH, doc, XPathConstants.NODESET);
		List<String> expectedDataXlsPathList = new ArrayList<String>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			// Text is copied untrimmed, as in the TestData list.
			expectedDataXlsPathList.add(nodeList.item(i).getTextContent());
		}
		return expectedDataXlsPathList;
	}

	/**
	 * S2JUnit4のDiconファイルをパースします。
	 * 
	 * @return パースしたドキュメント
	 * @throws IOException
	 *             ファイルが存在しない、または読めなかった場合
	 * @throws CoreException
	 *             ファイル内容の取得に関する例外
	 * @throws ParserConfigurationException
	 *             パーサ生成に関する例外
	 * @throws SAXException
	 *             解析に関する例外
	 * @param diconFile
	 *            S2JUnit4のDiconファイル
	 */
	private static Document parseS2JUnit4Dicon(IFile diconFile) throws IOException, CoreException,
			ParserConfigurationException, SAXException {
		// ファイルの存在チェック
		if (!diconFile.exists()) {
			// Existence is checked before reading so a missing file surfaces as
			// FileNotFoundException carrying its project-relative path in OS form.
			throw new FileNotFoundException(diconFile.getProjectRelativePath().toOSString());
		}

		// ドキュメントファクトリの生成
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With namespace awareness on, the unprefixed XPath steps match only elements that have no
		// namespace.
		factory.setNamespaceAware(true);
		// Validation is off, so the DTD is not enforced and malformed-but-well-formed dicons still
		// parse.
		factory.setValidating(false);
		// ドキュメントビルダーの生成
		DocumentBuilder builder = factory.newDocumentBuilder();
		// 独自DTDをエンティティリゾルバで対応
		builder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
				// Every external entity, including the dicon DOCTYPE's DTD, is answered with the
				// bundled blank resource, so parsing never fetches the DTD from its system id.
				return new InputSource(S2JUnit4DiconParser.class.getResourceAsStream("/resources/blank.xml"));
			}
		});
		// The workspace file's content stream is parsed directly into the DOM.
		return builder.parse(diconFile.getContents());
	}
}
