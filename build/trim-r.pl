#!/usr/bin/perl
# trim-r.pl <R.java> [<symbols file>]  (edits R.java in place)
# Drops aapt's javadoc; with a symbols file ("type name" lines, from the library's R.txt) keeps only those fields.
use strict;
use warnings;
my ($file, $syms) = @ARGV;
my %keep;
if ($syms) {
  open my $s, '<', $syms or die "$syms: $!";
  while (<$s>) { chomp; $keep{$_} = 1 }
}
open my $in, '<', $file or die "$file: $!";
my $text = do { local $/; <$in> };
close $in;
$text =~ s{/\*\*.*?\*/\s*}{}gs;
my @out;
my ($cls, $skip, $pending) = ('', 0, undef);
for my $l (split /\n/, $text) {
  if ($skip) { $skip = 0 if $l =~ /\};\s*$/; next }
  if ($l =~ /^\s*\@Deprecated\s*$/) { $pending = $l; next }
  if ($l =~ /public static final class (\w+) \{/) { $cls = $1 }
  if ($syms && $l =~ /public static final int(\[\])? (\w+)\s*=/) {
    my ($array, $name) = ($1, $2);
    unless ($keep{"$cls $name"}) {
      $skip = 1 if $array && $l !~ /\};\s*$/;
      $pending = undef;
      next;
    }
  }
  push @out, $pending if defined $pending;
  $pending = undef;
  push @out, $l;
}
open my $o, '>', $file or die "$file: $!";
print $o join("\n", @out), "\n";
close $o;
