// Part of the stand-in for the company's web service (a test stand-in, not the real service):
// writes the report PDFs as plain text lines with PDFBox.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

final class ReportPdf {

    private static final int LINES_PER_PAGE = 50;

    private ReportPdf() {
    }

    /** A PDF with the title in bold on top of the first page, then one text line per entry. */
    static byte[] build(String title, List<String> lines) throws IOException {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDType1Font bold = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
            PDType1Font plain = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            int i = 0;
            do {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setLeading(15);
                    cs.newLineAtOffset(50, 790);
                    if (i == 0) {
                        cs.setFont(bold, 14);
                        cs.showText(ascii(title));
                        cs.newLine();
                        cs.newLine();
                    }
                    cs.setFont(plain, 11);
                    for (int n = 0; n < LINES_PER_PAGE && i < lines.size(); n++, i++) {
                        cs.showText(ascii(lines.get(i)));
                        cs.newLine();
                    }
                    cs.endText();
                }
            } while (i < lines.size());
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** The standard fonts only encode a small character set, so anything outside printable ASCII becomes '?'. */
    private static String ascii(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            b.append(c >= 32 && c < 127 ? c : '?');
        }
        return b.toString();
    }
}
