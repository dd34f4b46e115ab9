/*
 * Sorts an int array ascending in place by recursive quicksort, using each range's first element
 * as pivot; empty or one-element arrays are left as they are.
 */
package unnamed;

/**
 * In-place quicksort for int arrays.
 */
public final class IntQuickSort
{
    public static void sort(int[] a) {
        quickSort(a, 0, a.length - 1);
    }

    private static void quickSort(int[] arr, int left, int right) {
        if (left < right) {
            int pivot = partition(arr, left, right);
            quickSort(arr, left, pivot - 1);
            quickSort(arr, pivot + 1, right);
        }
    }

    private static int partition(int[] arr, int left, int right) {
        int l = left, r = right, pivot = l;
        int pivotVal = arr[pivot];
        // Values equal to the pivot stay left; the loop ends with l == r on a slot no larger than
        // the pivot, which is then swapped in.
        while (l < r) {
            if (arr[r] > pivotVal) {
                r--;
            } else if (arr[l] <= pivotVal) {
                l++;
            } else {
                swap(arr, l, r);
            }
        }
        swap(arr, pivot, r);
        return r;
    }
    
    private static void swap(int[] arr, int a, int b)
    {
        int temp = arr[a];
        arr[a] = arr[b];
        arr[b] = temp;
    }
}
