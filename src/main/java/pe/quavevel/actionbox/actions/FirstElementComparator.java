package pe.quavevel.actionbox.actions;

import java.util.Comparator;

// Orders String arrays by their first element
class FirstElementComparator implements Comparator<String[]> {
    @Override
    public int compare(String[] firstObj, String[] secondObj) {
        // Yields only 1 or -1, never 0, using case-sensitive String.compareTo order; both arrays
        // need a non-null first element.
        return firstObj[0].compareTo(secondObj[0]) > 0 ? 1 : -1;
    }
}
