/*
 * Lazily walks a file tree as a sequence. Each iterator keeps a stack of nodes, one per directory
 * being listed. gotoNext asks the top node for its next file, pops the node when it is exhausted,
 * and pushes a new node for each subdirectory it returns, so entries are reached depth first. The
 * constructor fixes direction at 2 and depth at Integer.MAX_VALUE, so every walk is bottom-up,
 * with each directory returned after all its contents. A root that is neither a file nor a
 * directory yields nothing.
 */
package app.io.filetree;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Iterator;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.AbstractIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

public final class FileTreeWalk implements Sequence<File> {
   public final File root;
   public final int direction;
   public final int maxDepth;

   public FileTreeWalk(File root) {
      Intrinsics.checkNotNullParameter(2, "direction");
      this.root = root;
      this.direction = 2;
      this.maxDepth = Integer.MAX_VALUE;
   }

   @Override
   public final Iterator<File> iterator() {
      // Each call builds a fresh iterator that lists the disk again, so the sequence can be
      // iterated more than once.
      return new FileTreeWalk.WalkIterator();
   }

   public abstract static class Node {
      public final File root;

      public Node(File root) {
         this.root = root;
      }

      public abstract File nextFile();
   }

   public abstract static class DirNode extends FileTreeWalk.Node {
      public DirNode(File rootDir) {
         super(rootDir);
      }
   }

   public final class WalkIterator extends AbstractIterator<File> {
      public final ArrayDeque<FileTreeWalk.Node> stack;

      public WalkIterator() {
         this.stack = new ArrayDeque<>();
         if (FileTreeWalk.this.root.isDirectory()) {
            this.stack.push(this.createNode(FileTreeWalk.this.root));
         } else if (FileTreeWalk.this.root.isFile()) {
            this.stack.push(new WalkIterator.FileNode(FileTreeWalk.this.root));
         } else {
            // neither a directory nor a file: nothing to walk
            done();
         }

      }

      public final FileTreeWalk.DirNode createNode(File rootDir) {
         FileTreeWalk.DirNode node;
         // Direction 2 maps to case 1, so with the constructor's value only BottomUpDirNode is
         // created.
         switch(FileTreeWalk.this.direction - 1) {
         case 0:
            node = new WalkIterator.TopDownDirNode(rootDir);
            break;
         case 1:
            node = new WalkIterator.BottomUpDirNode(rootDir);
            break;
         default:
            throw new NoWhenBranchMatchedException();
         }

         return node;
      }

      @Override
      protected final void computeNext() {
         File next = this.gotoNext();
         if (next != null) {
            // Per AbstractIterator, each computeNext must either set a value or call done; null
            // from gotoNext means the stack is empty.
            this.setNext(next);
         } else {
            this.done();
         }
      }

      // Steps the node on top of the stack; a subdirectory it yields gets a node of its own.
      public final File gotoNext() {
         while (!this.stack.isEmpty()) {
            FileTreeWalk.Node top = this.stack.peek();
            File file = top.nextFile();
            if (file == null) {
               this.stack.pop();
            } else if (file.equals(top.root) || !file.isDirectory() || this.stack.size() >= FileTreeWalk.this.maxDepth) {
               return file;
            } else {
               this.stack.push(this.createNode(file));
            }
         }
         return null;
      }

      public final class FileNode extends FileTreeWalk.Node {
         public boolean visited;

         public FileNode(File rootFile) {
            super(rootFile);
         }

         @Override
         public final File nextFile() {
            if (this.visited) {
               return null;
            } else {
               // Marks the single file as returned, so the next call yields null and the node is
               // popped.
               this.visited = true;
               return this.root;
            }
         }
      }

      // Returns the directory itself first, then its entries.
      public final class TopDownDirNode extends FileTreeWalk.DirNode {
         public boolean rootVisited;
         public File[] fileList;
         public int fileIndex;

         public TopDownDirNode(File rootDir) {
            super(rootDir);
         }

         @Override
         public final File nextFile() {
            if (!this.rootVisited) {
               this.rootVisited = true;
               return this.root;
            } else {
               // Once the listing is exhausted, null tells gotoNext to pop this node.
               File[] files = this.fileList;
               if (files != null) {
                  if (this.fileIndex >= files.length) {
                     return null;
                  }
               }

               files = this.fileList;
               if (files == null) {
                  this.fileList = this.root.listFiles();
                  // A directory that cannot be listed or is empty ends here, after the directory
                  // itself was already returned.
                  if (this.fileList == null || this.fileList.length == 0) {
                     return null;
                  }
               }

               return this.fileList[this.fileIndex++];
            }
         }
      }

      // Returns the directory's entries first, then the directory itself.
      public final class BottomUpDirNode extends FileTreeWalk.DirNode {
         public boolean rootVisited;
         public File[] fileList;
         public int fileIndex;
         public boolean failed;

         public BottomUpDirNode(File rootDir) {
            super(rootDir);
         }

         @Override
         public final File nextFile() {
            if (!this.failed && this.fileList == null) {
               this.fileList = this.root.listFiles();
               if (this.fileList == null) {
                  // The flag stops listFiles from being retried on every call after a listing
                  // fails; the directory itself is still returned once.
                  this.failed = true;
               }
            }

            if (this.fileList != null && this.fileIndex < this.fileList.length) {
               return this.fileList[this.fileIndex++];
            } else if (!this.rootVisited) {
               this.rootVisited = true;
               return this.root;
            } else {
               return null;
            }
         }
      }
   }
}
