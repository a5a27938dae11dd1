/*
 * Checks Sky_access_nand's flag store: Access_nand_int_value with first argument 1 writes a value
 * at an index and returns 0, with 0 returns the stored value, and Read_nand_int_value fills an
 * array.
 */
package com.almero.test;

import static org.junit.Assert.assertEquals;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class Sky_access_nandTest {
    @Test
    public void writesAndReadsNandFlags() {
        Sky_access_nand nand = new Sky_access_nand();
        assertEquals(0, nand.Access_nand_int_value(1, 2, 77));
        assertEquals(0, nand.Access_nand_int_value(1, 0, 5));
        assertEquals(77, nand.Access_nand_int_value(0, 2, 0));
        int[] flags = new int[3];
        // Returns 3, the number of flags copied, with 5 at index 0 and 77 at index 2.
        assertEquals(3, nand.Read_nand_int_value(flags));
        assertEquals(5, flags[0]);
        assertEquals(77, flags[2]);
    }
}
