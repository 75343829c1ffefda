/*
 * Holds public int fields that the a1 to a9 methods read and overwrite, plus composite methods
 * that add and subtract their results. Each helper changes fields that others read, so results
 * depend on the order and number of earlier calls on the same instance. acaaaaaacaaa also ends the
 * process when a debugger is attached.
 */
package com.dormerel.highteach.common;

import android.os.Debug;

public class UtilB {
	public int VALUE11 = 5;

	public int VALUE13 = 3;

	public int VALUE3 = 302;

	public int VALUE23 = 35;

	public int VALUE39 = 4;

	public int VALUE40 = 498;

	public int VALUE24 = 42;

	public int VALUE14 = -97;

	public int VALUE19 = 8;

	public int VALUE57 = 16;

	public int VALUE58 = 15;

	public int VALUE6 = 26;

	public int VALUE21 = 6;

	public int VALUE22 = 22;

	public int VALUE7 = 6;

	public int VALUE10 = 6;

	public int VALUE8 = 28;

	public int VALUE25 = -128;

	public int VALUE26 = 6;

	public int VALUE27 = 37;

	public int VALUE12 = 2;

	public int VALUE34 = 6;

	public int VALUE29 = 98;

	public int VALUE30 = 8;

	public int VALUE4 = 8;

	public int VALUE5 = 8;

	public int VALUE31 = 15;

	public int VALUE32 = 12;

	public int VALUE36 = 6;

	public int VALUE16 = 6;

	public int VALUE15 = 8;

	public int VALUE18 = 45;

	public int VALUE17 = 99;

	public int VALUE38 = -95;

	public int VALUE41 = 5;

	public int VALUE42 = 2;

	public int VALUE35 = -22;

	public int VALUE46 = 2;

	public int VALUE47 = 66;

	public int VALUE1 = 1;

	public int VALUE2 = 2;

	/**
	 * With the initial values, VALUE1 becomes 15 + 6 - 1 = 20 and VALUE19 becomes 12, so the call
	 * returns 8. After a2 has changed VALUE26 to 9, the result becomes 11.
	 */
	public int a1(){
		VALUE1 = VALUE31 + VALUE26 - 1;
		VALUE19 = VALUE32;
		return VALUE1 - VALUE19;
	}

	public int a2(){
		VALUE26 = VALUE31 - VALUE26;
		VALUE15 = VALUE35;
		return VALUE1 - VALUE32;
	}

	public int a3(){
		VALUE15 = VALUE5 + 1;
		return VALUE19 + VALUE32;
	}

	public int a4(){
		int base = VALUE3;
		VALUE8 = base - VALUE13;
		return VALUE16 - base;
	}

	public int a5(){
		// Calls a4 first, which rewrites VALUE8. With the initial values a4 returns 6 - 302 =
		// -296, so VALUE30 becomes 15 + 296 = 311, and a5 returns 5 + 99 = 104.
		VALUE30 = VALUE31 - a4();
		return VALUE41 + VALUE17;
	}

	public int a6(){
		VALUE14 = VALUE34;
		return VALUE23 + 1;
	}

	public int a7(){
		VALUE30 = VALUE31 + VALUE7;
		return VALUE23 + VALUE25;
	}

	public int a8(){
		// VALUE6 grows by VALUE31 on every call, and a9 reads it, so a9's effect on VALUE16
		// depends on how often a8 has run.
		VALUE6 = VALUE31 + VALUE6;
		int value = VALUE34;
		VALUE47 = value - VALUE35 - 1;
		return VALUE19 - value;
	}

	public int a9(){
		VALUE16 = VALUE31 - VALUE6;
		return VALUE29 + VALUE22;
	}

	public int aaaaccaacaaa(){
		return a3() - a8();
	}

	//连接调试器时直接退出程序
	public int acaaaaaacaaa(){
		if (Debug.isDebuggerConnected()) {
			// Exits at once, before a5 and a8 run.
			System.exit(0);
		}
		return a5() - a8();
	}

	public int aacacaaaaaaa(){
		return a1() - a9();
	}

	public int acaacaaacaaa(){
		return a3() + 1 - a5();
	}

	public int aaccaccaacaa(){
		// The second a1 call sees the same VALUE31, VALUE26 and VALUE32 as the first, so the two
		// results cancel and the method returns minus a8.
		return a1() - a1() - a8();
	}

	public int aacaaaaacaaa(){
		return a9() - 1 - a4();
	}

	public int aaaaccaccaaa(){
		// Java evaluates the operands left to right, so a2 reads the VALUE1 left by earlier calls,
		// and a1 runs after a2 has changed VALUE26.
		return a3() + 1 + a2() - a5() - a4() - a1() - a8();
	}

	public int aaaaaaaacaaa(){
		return a3() + a2();
	}

	public int aaaaaaaaccaa_(){
		return a1() - a5() + a3() - a8() - a4() + a1();
	}

	public int acaaccaacaaa(){
		return a5() + 1 + a2() - a5() - a4() - a9() - a8();
	}

	public int aaacccaaccaa(){
		return a1() - a8();
	}

	public int aaaacaaacaaa(){
		return a7() - a5() - a2();
	}

	public int aaaaaaaacaca(){
		return a1() - a7();
	}

	public int aaaaccaaccaa(){
		return a3() + a1() - a5() - a4() - a1() - a9();
	}
}
