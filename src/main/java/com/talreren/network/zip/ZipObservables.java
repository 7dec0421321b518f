package com.talreren.network.zip;

/**
 * 合并请求的结果: ZipObservablesN holds one result of each of N zipped requests, in the order the
 * requests were given.
 */
public final class ZipObservables {

    public static class ZipObservables2<T1, T2> {
        public T1 first;
        public T2 second;

        public ZipObservables2(T1 t1, T2 t2) {
            this.first = t1;
            this.second = t2;
        }
    }

    public static class ZipObservables3<T1, T2, T3> {
        public T1 first;
        public T2 second;
        public T3 third;

        public ZipObservables3(T1 t1, T2 t2, T3 t3) {
            this.first = t1;
            this.second = t2;
            this.third = t3;
        }
    }

    public static class ZipObservables4<T1, T2, T3, T4> {
        public T1 first;
        public T2 second;
        public T3 third;
        public T4 fourth;

        public ZipObservables4(T1 t1, T2 t2, T3 t3, T4 t4) {
            this.first = t1;
            this.second = t2;
            this.third = t3;
            this.fourth = t4;
        }
    }

    public static class ZipObservables5<T1, T2, T3, T4, T5> {
        public T1 first;
        public T2 second;
        public T3 third;
        public T4 fourth;
        public T5 fifth;

        public ZipObservables5(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5) {
            this.first = t1;
            this.second = t2;
            this.third = t3;
            this.fourth = t4;
            this.fifth = t5;
        }
    }

    public static class ZipObservables6<T1, T2, T3, T4, T5, T6> {
        public T1 first;
        public T2 second;
        public T3 third;
        public T4 fourth;
        public T5 fifth;
        public T6 sixth;

        public ZipObservables6(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6) {
            this.first = t1;
            this.second = t2;
            this.third = t3;
            this.fourth = t4;
            this.fifth = t5;
            this.sixth = t6;
        }
    }

    public static class ZipObservables7<T1, T2, T3, T4, T5, T6, T7> {
        public T1 first;
        public T2 second;
        public T3 third;
        public T4 fourth;
        public T5 fifth;
        public T6 sixth;
        public T7 seventh;

        public ZipObservables7(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7) {
            this.first = t1;
            this.second = t2;
            this.third = t3;
            this.fourth = t4;
            this.fifth = t5;
            this.sixth = t6;
            this.seventh = t7;
        }
    }

    public static class ZipObservables8<T1, T2, T3, T4, T5, T6, T7, T8> {
        public T1 first;
        public T2 second;
        public T3 third;
        public T4 fourth;
        public T5 fifth;
        public T6 sixth;
        public T7 seventh;
        public T8 eighth;

        public ZipObservables8(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8) {
            this.first = t1;
            this.second = t2;
            this.third = t3;
            this.fourth = t4;
            this.fifth = t5;
            this.sixth = t6;
            this.seventh = t7;
            this.eighth = t8;
        }
    }

    public static class ZipObservables9<T1, T2, T3, T4, T5, T6, T7, T8, T9> {
        public T1 first;
        public T2 second;
        public T3 third;
        public T4 fourth;
        public T5 fifth;
        public T6 sixth;
        public T7 seventh;
        public T8 eighth;
        public T9 ninth;

        public ZipObservables9(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9) {
            this.first = t1;
            this.second = t2;
            this.third = t3;
            this.fourth = t4;
            this.fifth = t5;
            this.sixth = t6;
            this.seventh = t7;
            this.eighth = t8;
            this.ninth = t9;
        }
    }
}
