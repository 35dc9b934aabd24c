/*
 * Stand-in for the printers of the machine (javax.print, usually CUPS): a PrintServiceLookup,
 * registered only by the tests (PrintServiceLookup.registerServiceProvider), that offers two
 * printers, "PDF Printer" (the default) and "Office Laser". They print nothing.
 */
package com.fenrevio.stubs.printer;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

public class StubPrintServiceLookup extends PrintServiceLookup {

    private static final PrintService[] PRINTERS = {
            new StubPrintService("PDF Printer"),
            new StubPrintService("Office Laser")
    };

    @Override
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        return PRINTERS.clone();
    }

    @Override
    public PrintService[] getPrintServices() {
        return PRINTERS.clone();
    }

    @Override
    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    @Override
    public PrintService getDefaultPrintService() {
        return PRINTERS[0];
    }
}
