/*
 * Runs a formatter from FormatterFactory for EXCHANGE 10.0 over a small DU written into temporary
 * folders, then reads the files it leaves behind. Most tests go through formatSol1, which builds a
 * PSL, invariant and solution chain sharing one Product and calls formatDU in STATIC-DYNAMIC mode.
 * Each such run writes static pages and MTD indexes to the output folder, and a dynamic page and
 * index to the dynamic folder. The assertions match exact markup substrings, so any change in
 * attribute order or spacing in the generated text breaks them. Two further tests call the CGM
 * converter directly and check the factory's error for a version it does not know.
 */
package com.briviza.ops.formatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.PSL;
import com.briviza.ops.fosp.shared.domain.manual.Product;
import com.briviza.ops.fosp.shared.domain.start.Start;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.qp.io.context.PublishContext;
import com.briviza.ops.qp.io.image.Cgm2SvgConverter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Formats a small EXCHANGE DU through FormatterFactory, as the publisher does.
 */
public class FormatterFactoryTest {

	/**
	 * Each test gets its own fresh folders, so the fixed names DU, OUT and DYN can be reused from
	 * one test to the next without clashing.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A 40 x 20 mm all-red illustration. */
	private static final String RED_SVG = "<?xml version=\"1.0\"?>\n<svg xmlns=\"http://www.w3.org/2000/svg\" "
			+ "width=\"40mm\" height=\"20mm\" viewBox=\"0 0 40 20\"><rect width=\"40\" height=\"20\" fill=\"red\"/></svg>";

	/**
	 * Writes UTF-8 so that non-ASCII content, such as the Greek alpha used below, reaches the
	 * formatter as the same bytes that read decodes afterwards.
	 */
	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void formatsDuIntoXhtmlAndMtdWithConvertedIllustration() throws Exception {
		File in = tmp.newFolder("DU");
		File out = tmp.newFolder("OUT");
		File dyn = tmp.newFolder("DYN");
		// The content has one case for each later assertion: a plain paragraph, a paragraph p2
		// with a change attribute, an inline SVG sheet, a layer-2 paragraph, and a revmark
		// paragraph linking to anchor p9 of DU INV2.
		write(new File(in, "SOL1.xml"), "<description><title>Engine start</title>"
				+ "<para id=\"p1\">Set the master switch to ON.</para>"
				+ "<para id=\"p2\" change=\"modify\">Monitor the EGT.</para>"
				+ "<graphref mode=\"inline\"><illustration><figure><sheet id=\"s1\" width=\"40mm\" height=\"20mm\">"
				+ "<fileref href=\"fig1.svg\"/></sheet></figure></illustration></graphref>"
				+ "<para layer=\"2\">Check the oil pressure.</para>"
				+ "<para revmark=\"HL1_rev0\">See <duref ref=\"INV2#p9\">the shutdown</duref>.</para></description>");
		write(new File(in, "fig1.svg"), RED_SVG);

		// The mark points at the second para by path, and the layer-1 page is expected to show it
		// as class revised on p2.
		RevMark revMark = new RevMark();
		revMark.setRevType(RevMark.TYPE_CONTENT);
		revMark.setChg(RevMark.MODIFY_REV_MARK);
		revMark.setPath("/description/para[2]");
		List<RevMark> revisions = new ArrayList<RevMark>();
		revisions.add(revMark);
		formatSol1(in, out, dyn, new PublishContext(), revisions);

		String page = read(new File(out, "SOL1_layer1.xhtml"));
		assertTrue(page, page.contains("<h1>Engine start</h1>"));
		assertTrue(page, page.contains("Set the master switch to ON."));
		assertTrue(page, page.contains("<p id=\"p2\" class=\"revised\">Monitor the EGT.</p>"));
		// The page refers to fig1.png rather than fig1.svg. The centre pixel must be opaque red
		// (ARGB 0xffff0000), which shows the raster was drawn from the SVG rather than only
		// created.
		assertTrue(page, page.contains("src=\"fig1.png\""));
		BufferedImage png = ImageIO.read(new File(out, "fig1.png"));
		assertEquals(0xffff0000, png.getRGB(png.getWidth() / 2, png.getHeight() / 2));

		// The MTD files form a chain: SOL1.mtd references the layer-1 index, which references the
		// layer-1 page. In the dynamic folder, SOL1_layers.mtd references the single page
		// SOL1.xhtml.
		String mtd = read(new File(out, "SOL1.mtd"));
		assertTrue(mtd, mtd.contains("reference=\"SOL1_layer1.mtd\""));
		String layer = read(new File(out, "SOL1_layer1.mtd"));
		assertTrue(layer, layer.contains("reference=\"SOL1_layer1.xhtml\""));
		// no expandable paragraph: the page's paragraphs (p2) are not (Expand all stays disabled)
		assertTrue(layer, layer.contains("<paragraphs/>") && !layer.contains("<paragraph "));
		assertTrue(read(new File(dyn, "SOL1_layers.mtd")).contains("reference=\"SOL1.xhtml\""));
		String dynPage = read(new File(dyn, "SOL1.xhtml"));
		assertTrue(dynPage, dynPage.contains("Monitor the EGT."));

		// what the viewer reads: the DU information, a revised block, the layer-2 block of the
		// dynamic page (in the static pages of layer 2 only), a link to the ITEM of another DU
		assertTrue(dynPage, dynPage.contains("<div class=\"DUInfo\">"));
		assertTrue(dynPage, dynPage.contains("<div class=\"revmark\"><p>See "));
		assertTrue(dynPage, dynPage.contains("<div class=\"layer2\"><p>Check the oil pressure.</p></div>"));
		// The target is built from product_consulted (FCOM), the aircraft program (A320) and the
		// DU identifier (INV2), giving FCOM_A320_INV2, and the anchor p9 is passed as a separate
		// argument.
		assertTrue(dynPage, dynPage.contains("<a href=\"javascript:loadDU('FCOM_A320_INV2','p9')\">the shutdown</a>"));
		// The layer-2 paragraph must be missing from the layer-1 static page and present in
		// SOL1_layer2.xhtml. The dynamic MTD must list a layer with id 2.
		assertTrue(page, !page.contains("Check the oil pressure."));
		assertTrue(read(new File(out, "SOL1_layer2.xhtml")).contains("<p>Check the oil pressure.</p>"));
		assertTrue(read(new File(dyn, "SOL1.mtd")).contains("id=\"2\""));
		// the dynamic page's image beside it
		assertTrue(new File(dyn, "fig1.png").exists());
	}

	/** Formats DU SOL1 of folder in with the given context and revision marks. */
	private static void formatSol1(File in, File out, File dyn, PublishContext context, List<RevMark> revisions)
			throws Exception {
		// This builds the minimum business model the formatter is given. Parent and child links
		// are set in both directions, and every node gets the same Product, whose Start holds the
		// product file and DU content paths.
		Start start = new Start();
		start.setProductPath("MAN/PROD/product.xml");
		start.setDuContentPath("MAN/PROD/DATA/DU");
		Product product = new Product();
		product.setStart(start);
		PSL psl = new PSL();
		psl.setIdentifier("PSL1");
		Invariant invariant = new Invariant();
		invariant.setIdentifier("INV1");
		psl.addChildren(invariant);
		invariant.setParent(psl);
		DUSolution solution = new DUSolution();
		invariant.addChildren(solution);
		solution.setParent(invariant);
		psl.setProduct(product);
		invariant.setProduct(product);
		solution.setProduct(product);
		solution.setIdentifier("SOL1");
		solution.setTitle("Engine start");
		solution.setDuType("DSC");
		solution.setContentPath("DATA/DU/SOL1.xml");
		solution.setRevisions(revisions);

		// The factory chooses a formatter from format, version and the third argument.
		// unknownVersionGivesFormatterException shows that these three are joined as
		// EXCHANGE.7.0.FOCT in the error message.
		IFormatter formatter = new FormatterFactory().newFormatter("EXCHANGE", "10.0", "FOCT");
		formatter.setContext(context);
		formatter.setAircraftProgram("A320");
		// product_consulted supplies the FCOM prefix of the loadDU link checked above.
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("aircraft_consulted", "AC");
		parameters.put("product_consulted", "FCOM");
		// Because the mode is STATIC-DYNAMIC, the call writes into both out and dyn, as the
		// assertions of the first test on both folders show.
		formatter.formatDU(in.getPath(), out.getPath(), solution, parameters, dyn.getPath(), "STATIC-DYNAMIC", false);
	}

	@Test
	public void repeatedAlphaGetsOneStyleSpanEach() throws Exception {
		File in = tmp.newFolder("DU");
		File out = tmp.newFolder("OUT");
		// Two separate paragraphs each hold one alpha. Each alpha must get exactly one sans-serif
		// span, so none is missed and none is wrapped twice.
		write(new File(in, "SOL1.xml"), "<description><title>Engine start</title>"
				+ "<para>\u03B1</para><para>\u03B1</para></description>");

		formatSol1(in, out, tmp.newFolder("DYN"), new PublishContext(), new ArrayList<RevMark>());

		String page = read(new File(out, "SOL1_layer1.xhtml"));
		String styled = "<span style=\"font-family:sans-serif;\">\u03B1</span>";
		// With a limit of -1, split keeps trailing empty strings, so the piece count minus one is
		// the number of occurrences even when the page ends with the span: two spans give three
		// pieces and a count of 2.
		assertEquals(page, 2, page.split(styled, -1).length - 1);
		assertTrue(page, !page.contains("<span style=\"font-family:sans-serif;\"><span"));
	}

	@Test(timeout = 60000)
	public void illustrationCacheDoesNotWaitWhenTheImageWasAlreadyPublished() throws Exception {
		File in = tmp.newFolder("DU");
		File out = tmp.newFolder("OUT");
		File dyn = tmp.newFolder("DYN");
		write(new File(in, "SOL1.xml"), "<description><title>Engine start</title>"
				+ "<graphref mode=\"inline\"><illustration><figure><sheet id=\"s1\" width=\"40mm\" height=\"20mm\">"
				+ "<fileref href=\"fig1.svg\"/></sheet></figure></illustration></graphref></description>");
		write(new File(in, "fig1.svg"), RED_SVG);
		// the static image of an earlier publication is still in the output folder
		ImageIO.write(new BufferedImage(151, 76, BufferedImage.TYPE_INT_RGB), "png", new File(out, "fig1.png"));
		// The stale PNG is 151 x 76 and all black. With optimisation on and a repository folder
		// set, the formatter must still produce an image in DYN and finish within the 60-second
		// timeout.
		PublishContext context = new PublishContext();
		context.setOptimizeIllus(true);
		context.setIllusRepositoryPath(tmp.newFolder("REPO").getPath());

		formatSol1(in, out, dyn, context, new ArrayList<RevMark>());

		// A red centre shows that the image in DYN came from the SVG and is not a copy of the
		// black PNG left in OUT.
		BufferedImage png = ImageIO.read(new File(dyn, "fig1.png"));
		assertEquals(0xffff0000, png.getRGB(png.getWidth() / 2, png.getHeight() / 2));
	}

	@Test(timeout = 60000)
	public void cgmConverterWithMuchDiagnosticOutputDoesNotHang() throws Exception {
		// 300 KB on the error stream fill the pipe unless the converter's output is read
		File converter = tmp.newFile("cgm2svg");
		write(converter, "#!/bin/sh\nhead -c 300000 /dev/zero >&2\ncp \"$1\" \"$2\"\n");
		converter.setExecutable(true);
		File in = tmp.newFolder("CGM");
		write(new File(in, "fig.cgm"), "<?xml version=\"1.0\"?>\n<svg xmlns=\"http://www.w3.org/2000/svg\"/>\n");
		// The cgm file actually holds SVG text, so the copy is valid SVG. The assertion expects
		// the returned file to carry a DOCTYPE, which the input lacks.
		File svg = new Cgm2SvgConverter(converter.getPath()).convert(new File("fig.cgm"), in, tmp.newFolder("SVG"));
		assertTrue(read(svg).contains("<!DOCTYPE svg"));
	}

	@Test
	public void convertsAnIllustrationSheetNearTheRoot() throws Exception {
		File in = tmp.newFolder("DU");
		File out = tmp.newFolder("OUT");
		// Here the sheet sits directly under description, with no graphref, illustration or figure
		// around it, and a PNG must still be produced.
		write(new File(in, "SOL1.xml"), "<description><title>Engine start</title>"
				+ "<sheet id=\"s1\" width=\"40mm\" height=\"20mm\"><fileref href=\"fig1.svg\"/></sheet></description>");
		write(new File(in, "fig1.svg"), RED_SVG);

		formatSol1(in, out, tmp.newFolder("DYN"), new PublishContext(), new ArrayList<RevMark>());

		assertTrue(new File(out, "fig1.png").exists());
	}

	@Test
	public void unknownVersionGivesFormatterException() {
		try {
			new FormatterFactory().newFormatter("EXCHANGE", "7.0", "FOCT");
			fail("no formatter for EXCHANGE 7.0");
		} catch (FormatterException e) {
			// The message must contain the key formed by joining the three arguments with dots.
			assertTrue(e.getMessage(), e.getMessage().contains("EXCHANGE.7.0.FOCT"));
		}
	}
}
